/*
 * Reads and writes the parking, wash, customer and cash-book data in one SQLite database opened
 * through DatabaseHelper with write-ahead logging. Private helpers turn varargs into SQL
 * parameters: query turns every argument into text for rawQuery, while statement binds nulls,
 * strings, booleans as 0/1 and other numbers as longs. records and customers map joined rows into
 * value objects. Check-out, credit charge and expense deletion run their writes in one transaction
 * on the writable database, so an exception before setTransactionSuccessful undoes all of their
 * writes. Static methods forward to the instance methods of the same name.
 */
package app.parking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.receipt.DateRanges;

/**
 * The app's data layer over DatabaseHelper's schema. Money is integer kuruş, times epoch millis.
 * The shared instance is made lazily by ParkingDialogs.getStore (reached through Companion).
 */
public final class ParkingRepository {
    /**
     * The shared instance, volatile so that a write on one thread is seen by the others.
     * ActionRunner's restore closes its database and sets it to null before overwriting the
     * database file.
     */
    public static volatile ParkingRepository uygulamaDeposu;
    /**
     * Builds the shared instance; Companion.getInstance goes through its getStore.
     */
    public static final ParkingDialogs provider = new ParkingDialogs();
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Returns whatever getStore gives for this context.
         */
        public ParkingRepository getInstance(Context ctx) {
            return provider.getStore(ctx);
        }
    }

    /** Open records: not closed (no exit time, not delivered or out) and not cancelled. */
    private static final String ACTIVE = "k.cikis_zamani = 0 AND k.durum NOT IN ('IPTAL', 'TESLIM_EDILDI', 'CIKTI')";
    /**
     * Column order here must match the indexes read in records. Vehicles are inner-joined, so a
     * record without its vehicle row is never returned. Customers are left-joined, so a vehicle
     * without a customer still yields a row, with null customer id, name and phone. The trailing
     * space lets a WHERE clause be appended directly.
     */
    private static final String RECORD = "SELECT k.id, k.arac_id, a.plaka_norm, a.marka_model, a.musteri_id, m.ad, m.telefon, k.giris_zamani, k.cikis_zamani, k.durum, k.mod, k.toplam_kurus, k.odenen_kurus, k.odeme_turu, k.notlar, k.park_yeri, k.anahtar_askisi FROM kayit k JOIN arac a ON a.id = k.arac_id LEFT JOIN musteri m ON m.id = a.musteri_id ";

    private final DatabaseHelper helper;

    public ParkingRepository(Context appContext) {
        // Database file name and schema version 4 are handed to DatabaseHelper. restoreBackup in
        // ActionRunner overwrites the same file name.
        helper = new DatabaseHelper(appContext, "otopark_yikama.db", null, 4);
        // SettingsMenuTask checkpoints the WAL before copying the file for a backup.
        helper.setWriteAheadLoggingEnabled(true);
    }

    /**
     * Every helper below calls this. checkOut, chargeCredit and deleteExpense begin their
     * transaction on this object, and the queries inside them take the database again through this
     * method.
     */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Every argument becomes text through String.valueOf, so a null argument is sent as the string
     * "null", not SQL NULL. Callers pass no nulls here.
     */
    private Cursor query(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        return getDatabase().rawQuery(sql, a);
    }

    /** First column of the first row, or null when there is no row. */
    private Long queryLong(String sql, Object... args) {
        try (Cursor c = query(sql, args)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        }
    }

    /**
     * Parameters are 1-based. For example, ("A", null, true, 5) binds text A, NULL, 1 and 5 to the
     * four placeholders. Any other type must be a Number, or the cast throws ClassCastException.
     * The caller owns the statement and must close it.
     */
    private SQLiteStatement statement(String sql, Object... args) {
        SQLiteStatement s = getDatabase().compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v == null) s.bindNull(i + 1);
            else if (v instanceof String) s.bindString(i + 1, (String) v);
            else if (v instanceof Boolean) s.bindLong(i + 1, (Boolean) v ? 1 : 0);
            else s.bindLong(i + 1, ((Number) v).longValue());
        }
        return s;
    }

    private long insert(String sql, Object... args) {
        // The statement is closed by try-with-resources. The result is the new row id, or -1 if
        // the insert failed.
        try (SQLiteStatement s = statement(sql, args)) {
            return s.executeInsert();
        }
    }

    private int update(String sql, Object... args) {
        // Returns the number of rows changed. insertInspection and saveDamageMap read 0 as "no row
        // yet" and insert instead.
        try (SQLiteStatement s = statement(sql, args)) {
            return s.executeUpdateDelete();
        }
    }

    private static String str(Cursor c, int i) {
        // Maps SQL NULL to a Java null for columns that a LEFT JOIN may leave empty.
        return c.isNull(i) ? null : c.getString(i);
    }

    private ArrayList<ParkingRecord> records(String where, Object... args) {
        ArrayList<ParkingRecord> list = new ArrayList<>();
        try (Cursor c = query(RECORD + where, args)) {
            while (c.moveToNext()) {
                // The customer id (column 4) is read as a nullable Long, and the name and phone
                // through str, because the customer join may find nothing.
                list.add(new ParkingRecord(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.isNull(4) ? null : c.getLong(4), str(c, 5), str(c, 6), c.getLong(7), c.getLong(8), c.getString(9), c.getString(10), c.getLong(11), c.getLong(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16)));
            }
        }
        return list;
    }

    // --- Records ---

    public static List<ParkingRecord> listActiveRecords(ParkingRepository repository) {
        return repository.listActiveRecords();
    }

    public List<ParkingRecord> listActiveRecords() {
        // Open records, with the latest entry first.
        return records("WHERE " + ACTIVE + " ORDER BY k.giris_zamani DESC");
    }

    public ArrayList<ParkingRecord> listRecentCompleted(int limit) {
        // Closed, non-cancelled records, with the latest exit first, up to limit rows.
        return records("WHERE k.cikis_zamani > 0 AND k.durum <> 'IPTAL' ORDER BY k.cikis_zamani DESC LIMIT ?", limit);
    }

    public ParkingRecord getRecord(long id) {
        ArrayList<ParkingRecord> list = records("WHERE k.id = ?", id);
        // Null when no record has this id, or when its vehicle row is missing, because of the
        // inner join.
        return list.isEmpty() ? null : list.get(0);
    }

    public ParkingRecord findActiveRecordByPlate(String plate) {
        // The plate is normalised the same way as the stored plaka_norm. When a plate has several
        // open records, only the one entered last is returned.
        ArrayList<ParkingRecord> list = records("WHERE a.plaka_norm = ? AND " + ACTIVE + " ORDER BY k.giris_zamani DESC LIMIT 1", PlateUtils.normalize(plate));
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateStatus(long recordId, String status) {
        // Writes the status as given, without checking it or touching the exit time.
        update("UPDATE kayit SET durum = ? WHERE id = ?", status, recordId);
    }

    /** Sets the record's total to the sum of its services that are not cancelled. */
    public void refreshRecordTotal(long recordId) {
        // Example: services of 15000 and 5000 kuruş plus a cancelled 3000 give a total of 20000.
        // With no services, COALESCE makes the total 0 instead of NULL.
        update("UPDATE kayit SET toplam_kurus = (SELECT COALESCE(SUM(fiyat_kurus), 0) FROM kayit_hizmet WHERE kayit_id = ? AND durum <> 'IPTAL') WHERE id = ?", recordId, recordId);
    }

    /** Closes a record: parking ends as CIKTI, wash work as TESLIM_EDILDI; blank notes keep the old ones. */
    private void close(long recordId, long exitTime, long totalKurus, long paidKurus, String paymentType, String notes) {
        // The trimmed notes are bound twice, once for the blank test and once as the new value.
        // Setting cikis_zamani above 0 is what removes the record from ACTIVE.
        update("UPDATE kayit SET cikis_zamani = ?, durum = CASE WHEN mod = 'OTOPARK' THEN 'CIKTI' ELSE 'TESLIM_EDILDI' END, toplam_kurus = ?, odenen_kurus = ?, odeme_turu = ?, notlar = CASE WHEN ? = '' THEN notlar ELSE ? END WHERE id = ?",
                exitTime, totalKurus, paidKurus, paymentType, notes.trim(), notes.trim(), recordId);
    }

    /** Check-out; what was paid in cash or by card goes into the cash book. */
    public void checkOut(long recordId, long exitTime, long totalKurus, long paidKurus, String paymentType, String notes) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            close(recordId, exitTime, totalKurus, paidKurus, paymentType, notes);
            // Example: 5000 kuruş paid by NAKIT adds a GIRIS entry of 5000 described as "<plate>
            // Teslim / Çıkış (#id)". VERESIYE, or a zero payment, adds no cash entry.
            if (paidKurus > 0 && ("NAKIT".equals(paymentType) || "KART".equals(paymentType))) {
                // Read after close, inside the same transaction, only to put the plate into the
                // description. A missing record leaves the plate part empty.
                ParkingRecord record = getRecord(recordId);
                insertCashEntry(recordId, "GIRIS", paymentType, paidKurus, (record != null ? record.plateNorm : "") + " Teslim / Çıkış (#" + recordId + ")", exitTime);
            }
            // Reached only if every write succeeded. Otherwise endTransaction rolls back the close
            // as well.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void chargeCredit(ParkingRepository repository, long recordId, Long customerId, long amountKurus, long time) {
        repository.chargeCredit(recordId, customerId, amountKurus, time);
    }

    /** Check-out on account: the amount becomes the customer's debt, and the vehicle is linked to the customer. */
    public void chargeCredit(long recordId, Long customerId, long amountKurus, long time) {
        // customerId must not be null. insertDebtEntry takes a primitive long, so unboxing null
        // throws, and the close and the vehicle update are then rolled back.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Total is the charged amount and paid is 0. Notes are passed blank, so the old ones
            // stay.
            close(recordId, time, amountKurus, 0, "VERESIYE", "");
            // The vehicle's customer is overwritten with this one, even if another customer was
            // linked before.
            update("UPDATE arac SET musteri_id = ? WHERE id = (SELECT arac_id FROM kayit WHERE id = ?)", customerId, recordId);
            ParkingRecord record = getRecord(recordId);
            // The debt is stored as a positive BORC amount with an empty payment type, matching
            // the sign rule getDebt relies on.
            insertDebtEntry(customerId, amountKurus, time, recordId, "BORC", "", (record != null ? record.plateNorm : "") + " #" + recordId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // --- Vehicles and customers ---

    public Vehicle getVehicleByPlate(String plate) {
        try (Cursor c = query("SELECT id, plaka_norm, plaka_ham, marka_model, renk, musteri_id FROM arac WHERE plaka_norm = ?", PlateUtils.normalize(plate))) {
            // The customer id is nullable. Null when the normalised plate has no vehicle.
            return c.moveToFirst() ? new Vehicle(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.isNull(5) ? null : c.getLong(5)) : null;
        }
    }

    /** The vehicle's id; a known plate keeps its stored details unless new non-blank ones are given. */
    public long findOrCreateVehicle(String plate, String brandModel, String color, Long customerId) {
        // Example: "34 abc 123" is looked up by its normalised form. An existing vehicle keeps its
        // brand and colour when blanks are passed, and keeps its customer when customerId is null.
        String norm = PlateUtils.normalize(plate);
        Long id = queryLong("SELECT id FROM arac WHERE plaka_norm = ?", norm);
        if (id == null) {
            // A new vehicle stores both the normalised plate and the trimmed plate as typed.
            // brandModel and color must not be null, because trim is called on them.
            return insert("INSERT INTO arac (plaka_norm, plaka_ham, marka_model, renk, musteri_id) VALUES (?, ?, ?, ?, ?)", norm, plate.trim(), brandModel.trim(), color.trim(), customerId);
        }
        // Each text value is bound twice, once for the blank test and once as the new value.
        // COALESCE keeps the linked customer when null is passed.
        update("UPDATE arac SET marka_model = CASE WHEN ? = '' THEN marka_model ELSE ? END, renk = CASE WHEN ? = '' THEN renk ELSE ? END, musteri_id = COALESCE(?, musteri_id) WHERE id = ?",
                brandModel.trim(), brandModel.trim(), color.trim(), color.trim(), customerId, id);
        return id;
    }

    public Customer getCustomer(long id) {
        ArrayList<Customer> list = customers("WHERE id = ?", id);
        // Null when no customer has this id.
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<Customer> customers(String where, Object... args) {
        ArrayList<Customer> list = new ArrayList<>();
        try (Cursor c = query("SELECT id, ad, telefon, notlar, mesaj_izni, olusturma_zamani FROM musteri " + where, args)) {
            while (c.moveToNext()) {
                // mesaj_izni is read as a flag, true only for the value 1.
                list.add(new Customer(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4) == 1, c.getLong(5)));
            }
        }
        return list;
    }

    /** The customer with this phone (or, without a phone, this name) if one exists; else a new one, without message consent. */
    public long findOrCreateCustomer(String name, String phone, String notes) {
        // With a phone, the match is by phone alone, so the name is ignored and the oldest
        // customer with that phone is returned. Without a phone, the name is compared
        // case-insensitively (NOCASE folds ASCII letters only) among customers with an empty
        // phone. An existing customer's notes are never updated.
        String n = name.trim(), p = phone.trim();
        Long id = p.isEmpty() ? queryLong("SELECT id FROM musteri WHERE ad = ? COLLATE NOCASE AND telefon = '' ORDER BY id LIMIT 1", n)
                : queryLong("SELECT id FROM musteri WHERE telefon = ? ORDER BY id LIMIT 1", p);
        if (id != null) return id;
        return insert("INSERT INTO musteri (ad, telefon, notlar, mesaj_izni, olusturma_zamani) VALUES (?, ?, ?, 0, ?)", n, p, notes.trim(), System.currentTimeMillis());
    }

    /** All customers for a blank query, else those whose name or phone contains it. */
    public ArrayList<Customer> searchCustomers(String query) {
        String q = query.trim();
        // LIKE matches a substring, and % or _ typed in the query act as wildcards. Results are
        // ordered by name, ignoring ASCII case.
        return q.isEmpty() ? customers("ORDER BY ad COLLATE NOCASE")
                : customers("WHERE ad LIKE ? OR telefon LIKE ? ORDER BY ad COLLATE NOCASE", "%" + q + "%", "%" + q + "%");
    }

    public void setMessageConsent(long customerId, boolean consent) {
        // The Boolean is bound as 1 or 0, which customers reads back as true only for 1.
        update("UPDATE musteri SET mesaj_izni = ? WHERE id = ?", consent, customerId);
    }

    // --- Services, photos, inspection ---

    public ArrayList<ServiceCatalogItem> listServiceCatalog() {
        ArrayList<ServiceCatalogItem> list = new ArrayList<>();
        // Only active catalog entries, ordered by their sira value and then by id, so equal sira
        // values keep their insertion order.
        try (Cursor c = query("SELECT id, ad, tur, varsayilan_fiyat_kurus, sure_dk, sira, aktif FROM hizmet_katalog WHERE aktif = 1 ORDER BY sira, id")) {
            while (c.moveToNext()) {
                list.add(new ServiceCatalogItem(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getInt(4), c.getInt(5), c.getInt(6) == 1));
            }
        }
        return list;
    }

    public static void addService(ParkingRepository repository, long recordId, Long catalogId, String name, long priceKurus) {
        repository.addService(recordId, catalogId, name, priceKurus);
    }

    public void addService(long recordId, Long catalogId, String name, long priceKurus) {
        // catalogId may be null for a service not taken from the catalog. The total is recomputed
        // right after, but the two writes share no transaction.
        insert("INSERT INTO kayit_hizmet (kayit_id, hizmet_id, hizmet_adi, fiyat_kurus) VALUES (?, ?, ?, ?)", recordId, catalogId, name.trim(), priceKurus);
        refreshRecordTotal(recordId);
    }

    public ArrayList<RecordService> listServices(long recordId) {
        ArrayList<RecordService> list = new ArrayList<>();
        try (Cursor c = query("SELECT id, kayit_id, hizmet_id, hizmet_adi, fiyat_kurus, durum, notlar FROM kayit_hizmet WHERE kayit_id = ? ORDER BY id", recordId)) {
            while (c.moveToNext()) {
                // The price (column 4) is passed before the catalog id (column 2), following the
                // constructor's order, not the column order.
                list.add(new RecordService(c.getLong(0), c.getLong(1), c.getLong(4), c.isNull(2) ? null : c.getLong(2), c.getString(3), c.getString(5), c.getString(6)));
            }
        }
        return list;
    }

    public void insertPhoto(long recordId, String side, String stage, String path, boolean skipped) {
        // The time is now, and skipped is stored as 1 or 0.
        insert("INSERT INTO kayit_foto (kayit_id, yuz, asama, dosya, zaman, atlandi) VALUES (?, ?, ?, ?, ?, ?)", recordId, side, stage, path, System.currentTimeMillis(), skipped);
    }

    /** The record's photos, of one stage (giris/cikis) or, for null, of both. */
    public ArrayList<RecordPhoto> listPhotos(long recordId, String stage) {
        ArrayList<RecordPhoto> list = new ArrayList<>();
        String sql = "SELECT id, kayit_id, yuz, asama, dosya, zaman, atlandi FROM kayit_foto WHERE kayit_id = ?" + (stage != null ? " AND asama = ?" : "") + " ORDER BY id";
        // The argument count must match the placeholders: stage is passed only when the SQL has
        // the extra condition.
        try (Cursor c = stage != null ? query(sql, recordId, stage) : query(sql, recordId)) {
            while (c.moveToNext()) {
                list.add(new RecordPhoto(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5), c.getInt(6) == 1));
            }
        }
        return list;
    }

    public Checklist getInspection(long recordId) {
        try (Cursor c = query("SELECT id, kayit_id, lastik_on, lastik_arka, cam_suyu, yag_durum, notlar, hasar_noktalari FROM kontrol WHERE kayit_id = ?", recordId)) {
            // Null when the record has no checklist row.
            return c.moveToFirst() ? new Checklist(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5), c.getString(6), c.getString(7)) : null;
        }
    }

    /** Saves the checklist; a damage map already stored for the record is kept. */
    public void insertInspection(long recordId, String tireFront, String tireRear, int windshieldWater, int oilStatus, String notes, String damageJson) {
        // Updating first keeps any stored damage map. damageJson is written only when no row
        // existed.
        if (update("UPDATE kontrol SET lastik_on = ?, lastik_arka = ?, cam_suyu = ?, yag_durum = ?, notlar = ? WHERE kayit_id = ?", tireFront, tireRear, windshieldWater, oilStatus, notes, recordId) == 0) {
            insert("INSERT INTO kontrol (kayit_id, lastik_on, lastik_arka, cam_suyu, yag_durum, notlar, hasar_noktalari) VALUES (?, ?, ?, ?, ?, ?, ?)", recordId, tireFront, tireRear, windshieldWater, oilStatus, notes, damageJson);
        }
    }

    public void saveDamageMap(long recordId, String json) {
        // A row created here has only the record id and the map, so the checklist columns keep
        // their schema defaults.
        if (update("UPDATE kontrol SET hasar_noktalari = ? WHERE kayit_id = ?", json, recordId) == 0) {
            insert("INSERT INTO kontrol (kayit_id, hasar_noktalari) VALUES (?, ?)", recordId, json);
        }
    }

    public void saveDamageNotes(long recordId, String json) {
        // Stores the notes in the same column as the damage map, replacing whatever map was there.
        saveDamageMap(recordId, json);
    }

    // --- Subscriptions, debts, cash book, messages ---

    public static boolean hasActiveSubscription(ParkingRepository repository, String plate) {
        return repository.hasActiveSubscription(plate);
    }

    public boolean hasActiveSubscription(String plate) {
        long now = System.currentTimeMillis();
        // The subscription must be flagged active, already started, and not yet ended at this
        // moment. The end time is exclusive.
        return queryLong("SELECT 1 FROM abone ab JOIN arac a ON a.id = ab.arac_id WHERE a.plaka_norm = ? AND ab.aktif = 1 AND ab.baslangic_zamani <= ? AND ab.bitis_zamani > ? LIMIT 1", PlateUtils.normalize(plate), now, now) != null;
    }

    /** The customer's balance: debts are stored positive, collections and corrections negative. */
    public long getDebt(long customerId) {
        // Example: a BORC entry of 20000 and a TAHSILAT entry of -15000 give a balance of 5000. A
        // customer with no entries gets 0.
        return queryLong("SELECT COALESCE(SUM(tutar_kurus), 0) FROM veresiye WHERE musteri_id = ?", customerId);
    }

    public long insertDebtEntry(long customerId, long amountKurus, long time, Long recordId, String type, String paymentType, String note) {
        // The caller supplies the sign: positive for debt, negative for collections.
        return insert("INSERT INTO veresiye (musteri_id, kayit_id, zaman, tutar_kurus, tur, odeme_turu, aciklama) VALUES (?, ?, ?, ?, ?, ?, ?)", customerId, recordId, time, amountKurus, type, paymentType, note);
    }

    public long insertCashEntry(Long recordId, String type, String paymentType, long amountKurus, String description, long time) {
        // recordId may be null for entries that belong to no record.
        return insert("INSERT INTO kasa_hareket (kayit_id, tur, odeme_turu, tutar_kurus, aciklama, zaman) VALUES (?, ?, ?, ?, ?, ?)", recordId, type, paymentType, amountKurus, description, time);
    }

    /** Deletes an expense and the CIKIS cash entry ExpenseSaveListener wrote with it. */
    public void deleteExpense(long id) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        // The cursor is closed before the finally block ends the transaction.
        try (Cursor c = query("SELECT kategori, tutar_kurus, aciklama, zaman FROM gider WHERE id = ?", id)) {
            if (c.moveToFirst()) {
                // The matching cash entry is found again by the expense's time, amount and
                // "[Gider: category] description" text. LIMIT 1 removes a single entry even when
                // identical entries exist.
                update("DELETE FROM kasa_hareket WHERE id = (SELECT id FROM kasa_hareket WHERE tur = 'CIKIS' AND zaman = ? AND tutar_kurus = ? AND aciklama = ? LIMIT 1)",
                        c.getLong(3), c.getLong(1), "[Gider: " + c.getString(0) + "] " + c.getString(2));
                update("DELETE FROM gider WHERE id = ?", id);
            }
            // Committed even when no expense has this id. In that case nothing was deleted.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Customers who still owe something, largest balance first. */
    public ArrayList<Debtor> listDebtors() {
        ArrayList<Debtor> list = new ArrayList<>();
        // Balances of 0 or below are left out, so settled customers and customers in credit do not
        // appear. The last column is the time of the latest entry.
        try (Cursor c = query("SELECT v.musteri_id, m.ad, m.telefon, SUM(v.tutar_kurus) AS bakiye, MAX(v.zaman) FROM veresiye v JOIN musteri m ON m.id = v.musteri_id GROUP BY v.musteri_id HAVING bakiye > 0 ORDER BY bakiye DESC")) {
            while (c.moveToNext()) {
                list.add(new Debtor(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4)));
            }
        }
        return list;
    }

    public void markMessageSent(long id) {
        // Sets the status to GONDERILDI, which removes the message from listPendingMessages, and
        // stamps the send time as now.
        update("UPDATE mesaj_kuyruk SET durum = 'GONDERILDI', gonderilme_zamani = ? WHERE id = ?", System.currentTimeMillis(), id);
    }

    // --- Stats and history ---

    /** The day dayOffset days from today (0 today, -1 yesterday), from local midnight to the next. */
    public TodayStats getDailyStats(int dayOffset) {
        // Example: a dayOffset of -1 sets from to yesterday 00:00 and to to today 00:00. The same
        // Calendar is moved in place, so the order of the adds matters.
        Calendar cal = DateRanges.midnight();
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        long from = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        long to = cal.getTimeInMillis();
        // Inside at the day's end: entered before it and not out by then; cancelled ones do not count.
        String inside = "SELECT COUNT(*) FROM kayit WHERE giris_zamani < ? AND (cikis_zamani = 0 OR cikis_zamani >= ?) AND durum <> 'IPTAL'";
        // Only GIRIS entries count as takings. The last sum covers every payment type, so it can
        // exceed cash plus card.
        String cash = "SELECT COALESCE(SUM(tutar_kurus), 0) FROM kasa_hareket WHERE tur = 'GIRIS' AND zaman >= ? AND zaman < ?";
        // Argument order follows the TodayStats constructor. The first two counts are taken at the
        // day's end, the others over the day.
        return new TodayStats(queryLong(inside, to, to).intValue(),
                queryLong(inside + " AND durum = 'YIKAMADA'", to, to).intValue(),
                queryLong("SELECT COUNT(*) FROM kayit WHERE cikis_zamani >= ? AND cikis_zamani < ? AND durum <> 'IPTAL'", from, to).intValue(),
                queryLong(cash + " AND odeme_turu = 'NAKIT'", from, to),
                queryLong(cash + " AND odeme_turu = 'KART'", from, to),
                queryLong(cash, from, to));
    }

    /** Totals over the vehicle's visits that were not cancelled; the stay average over the closed ones. */
    private VehicleHistorySummary summary(Vehicle vehicle, ArrayList<ParkingRecord> history) {
        // Stays are averaged in whole minutes, using integer division. Records with an exit time
        // not later than the entry time, such as open ones with an exit time of 0, give NULL and
        // are skipped by AVG. COALESCE makes an empty set 0.
        try (Cursor c = query("SELECT COUNT(*), COALESCE(SUM(toplam_kurus), 0), COALESCE(AVG(CASE WHEN cikis_zamani > giris_zamani THEN (cikis_zamani - giris_zamani) / 60000 END), 0), COALESCE(MAX(giris_zamani), 0) FROM kayit WHERE arac_id = ? AND durum <> 'IPTAL'", vehicle.id)) {
            // An aggregate query always returns one row, so moveToFirst is not checked.
            c.moveToFirst();
            return new VehicleHistorySummary(vehicle, vehicle.customerId != null ? getCustomer(vehicle.customerId) : null, c.getInt(0), c.getLong(1), (long) c.getDouble(2), c.getLong(3), history);
        }
    }

    /** The plate's vehicle with all its records, newest first; null when it has no stored vehicle or visits. */
    public VehicleHistorySummary getVehicleHistory(String plate) {
        Vehicle vehicle = getVehicleByPlate(plate);
        if (vehicle == null) return null;
        // The history list includes cancelled records, although summary leaves them out of its
        // totals.
        ArrayList<ParkingRecord> history = records("WHERE k.arac_id = ? ORDER BY k.giris_zamani DESC", vehicle.id);
        return history.isEmpty() ? null : summary(vehicle, history);
    }

    /** The vehicles with the most visits (without their record lists). */
    public ArrayList<VehicleHistorySummary> listFrequentVehicles(int limit) {
        ArrayList<VehicleHistorySummary> list = new ArrayList<>();
        ArrayList<String> plates = new ArrayList<>();
        // Ties in the visit count go to the vehicle that entered most recently. Cancelled records
        // are not counted.
        try (Cursor c = query("SELECT a.plaka_norm FROM arac a JOIN kayit k ON k.arac_id = a.id WHERE k.durum <> 'IPTAL' GROUP BY a.id ORDER BY COUNT(*) DESC, MAX(k.giris_zamani) DESC LIMIT ?", limit)) {
            while (c.moveToNext()) plates.add(c.getString(0));
        }
        // Each summary gets an empty list, so callers see counts and totals but no records.
        for (String plate : plates) list.add(summary(getVehicleByPlate(plate), new ArrayList<>()));
        return list;
    }

    // --- ReportsActivity ---

    /** The cash book's entries of one type (GIRIS/CIKIS) from from to to, of one payment type or, for "", of all. */
    public long cashTotal(String type, String paymentType, long from, long to) {
        // paymentType is bound twice, so "" matches every payment type. Example:
        // cashTotal("CIKIS", "", from, to) sums all outgoing entries in the range.
        return queryLong("SELECT COALESCE(SUM(tutar_kurus), 0) FROM kasa_hareket WHERE tur = ? AND (? = '' OR odeme_turu = ?) AND zaman >= ? AND zaman < ?", type, paymentType, paymentType, from, to);
    }

    /** Records entered or closed from from to to, the latest entry first. */
    public ArrayList<ParkingRecord> listRecordsBetween(long from, long to) {
        // A record that entered before from and left after to, or is still open, matches neither
        // range and is not listed.
        return records("WHERE (k.giris_zamani >= ? AND k.giris_zamani < ?) OR (k.cikis_zamani >= ? AND k.cikis_zamani < ?) ORDER BY k.giris_zamani DESC", from, to, from, to);
    }

    /** Vehicles entered from from to to, cancelled ones left out. */
    public int countRecords(long from, long to) {
        // Counts by entry time only, so a vehicle that entered earlier and left in the range is
        // not counted.
        return queryLong("SELECT COUNT(*) FROM kayit WHERE giris_zamani >= ? AND giris_zamani < ? AND durum <> 'IPTAL'", from, to).intValue();
    }

    /** The services most often done on records entered from from to to. */
    public ArrayList<ServiceStat> listTopServices(long from, long to, int limit) {
        ArrayList<ServiceStat> list = new ArrayList<>();
        // Rows are grouped by service name, so the same name from different catalog entries is
        // merged. Cancelled records and cancelled services are both excluded.
        try (Cursor c = query("SELECT h.hizmet_adi, COUNT(*), COALESCE(SUM(h.fiyat_kurus), 0) FROM kayit_hizmet h JOIN kayit k ON k.id = h.kayit_id WHERE k.giris_zamani >= ? AND k.giris_zamani < ? AND k.durum <> 'IPTAL' AND h.durum <> 'IPTAL' GROUP BY h.hizmet_adi ORDER BY COUNT(*) DESC, SUM(h.fiyat_kurus) DESC LIMIT ?", from, to, limit)) {
            while (c.moveToNext()) list.add(new ServiceStat(c.getString(0), c.getInt(1), c.getLong(2)));
        }
        return list;
    }

    /** On account: {debt written from from to to, collected in that time, receivable now}. */
    public long[] creditSummary(long from, long to) {
        String sum = "SELECT COALESCE(SUM(tutar_kurus), 0) FROM veresiye WHERE tur = ? AND zaman >= ? AND zaman < ?";
        // Collections are stored negative, so their sum is negated. Example: -15000 gives 15000.
        // The receivable adds only positive balances, so a customer in credit does not lower it.
        return new long[]{queryLong(sum, "BORC", from, to), -queryLong(sum, "TAHSILAT", from, to),
                queryLong("SELECT COALESCE(SUM(b), 0) FROM (SELECT SUM(tutar_kurus) AS b FROM veresiye GROUP BY musteri_id HAVING b > 0)")};
    }

    // --- ExpensesActivity ---

    /** Expenses from from on, the latest first. */
    public ArrayList<Expense> listExpenses(long from) {
        ArrayList<Expense> list = new ArrayList<>();
        // Ties on the same time are ordered by the newer id first.
        try (Cursor c = query("SELECT id, kategori, tutar_kurus, aciklama, odeme_turu, zaman FROM gider WHERE zaman >= ? ORDER BY zaman DESC, id DESC", from)) {
            while (c.moveToNext()) list.add(new Expense(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3), c.getString(4), c.getLong(5)));
        }
        return list;
    }

    // --- MessageQueueActivity ---

    /** Messages not yet sent, in the order they were queued. */
    public ArrayList<MessageQueueItem> listPendingMessages() {
        ArrayList<MessageQueueItem> list = new ArrayList<>();
        // Customers are left-joined, so a message whose customer is missing has a null name but
        // still appears.
        try (Cursor c = query("SELECT q.id, q.musteri_id, m.ad, q.telefon, q.metin, q.durum, q.olusturma_zamani, q.gonderilme_zamani FROM mesaj_kuyruk q LEFT JOIN musteri m ON m.id = q.musteri_id WHERE q.durum = 'BEKLIYOR' ORDER BY q.id")) {
            while (c.moveToNext()) list.add(new MessageQueueItem(c.getLong(0), c.isNull(1) ? null : c.getLong(1), str(c, 2), c.getString(3), c.getString(4), c.getString(5), c.getLong(6), c.getLong(7)));
        }
        return list;
    }
}
