/*
 * Creates and migrates the app's SQLite schema through Android's SQLiteOpenHelper. onCreate builds
 * every table and index for a new file and seeds rows into hizmet_katalog and mesaj_sablon.
 * onUpgrade brings an older file forward one version step at a time. SQLiteOpenHelper calls
 * onCreate when no database exists and onUpgrade when the stored version is below the version
 * given to the constructor. Money columns hold whole kurus as integers, and times are INTEGER
 * columns. A fresh database and an upgraded one should end with the same tables, so a schema
 * change in one method needs a matching change in the other.
 */
package app.parking;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The statements run strictly in array order, so each CREATE INDEX sits after the table it
        // indexes and would fail if moved above it. UNIQUE on arac.plaka_norm keeps one vehicle
        // row per normalized plate. UNIQUE on kontrol.kayit_id allows at most one kontrol row per
        // kayit. The veresiye pair repeats the text used by the version 4 upgrade step.
        String[] createStatements = {
            "CREATE TABLE musteri (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    ad TEXT NOT NULL,\n    telefon TEXT NOT NULL DEFAULT '',\n    notlar TEXT NOT NULL DEFAULT '',\n    mesaj_izni INTEGER NOT NULL DEFAULT 0,\n    olusturma_zamani INTEGER NOT NULL\n)",
            "CREATE INDEX idx_musteri_tel ON musteri(telefon)",
            "CREATE TABLE arac (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    plaka_norm TEXT NOT NULL UNIQUE,\n    plaka_ham TEXT NOT NULL,\n    marka_model TEXT NOT NULL DEFAULT '',\n    renk TEXT NOT NULL DEFAULT '',\n    musteri_id INTEGER REFERENCES musteri(id)\n)",
            "CREATE INDEX idx_arac_plaka ON arac(plaka_norm)",
            "CREATE TABLE hizmet_katalog (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    ad TEXT NOT NULL,\n    tur TEXT NOT NULL,\n    varsayilan_fiyat_kurus INTEGER NOT NULL DEFAULT 0,\n    sure_dk INTEGER NOT NULL DEFAULT 0,\n    sira INTEGER NOT NULL DEFAULT 0,\n    aktif INTEGER NOT NULL DEFAULT 1\n)",
            "CREATE TABLE kayit (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    arac_id INTEGER NOT NULL REFERENCES arac(id),\n    giris_zamani INTEGER NOT NULL,\n    cikis_zamani INTEGER NOT NULL DEFAULT 0,\n    durum TEXT NOT NULL,\n    mod TEXT NOT NULL,\n    toplam_kurus INTEGER NOT NULL DEFAULT 0,\n    odenen_kurus INTEGER NOT NULL DEFAULT 0,\n    odeme_turu TEXT NOT NULL DEFAULT '',\n    notlar TEXT NOT NULL DEFAULT '',\n    park_yeri TEXT NOT NULL DEFAULT '',\n    anahtar_askisi TEXT NOT NULL DEFAULT ''\n)",
            "CREATE INDEX idx_kayit_arac ON kayit(arac_id)",
            "CREATE INDEX idx_kayit_durum ON kayit(durum)",
            "CREATE INDEX idx_kayit_giris ON kayit(giris_zamani)",
            "CREATE TABLE kayit_foto (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    kayit_id INTEGER NOT NULL REFERENCES kayit(id),\n    yuz TEXT NOT NULL,\n    asama TEXT NOT NULL,\n    dosya TEXT NOT NULL,\n    zaman INTEGER NOT NULL,\n    atlandi INTEGER NOT NULL DEFAULT 0\n)",
            "CREATE INDEX idx_foto_kayit ON kayit_foto(kayit_id)",
            "CREATE TABLE kayit_hizmet (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    kayit_id INTEGER NOT NULL REFERENCES kayit(id),\n    hizmet_id INTEGER REFERENCES hizmet_katalog(id),\n    hizmet_adi TEXT NOT NULL,\n    fiyat_kurus INTEGER NOT NULL DEFAULT 0,\n    durum TEXT NOT NULL DEFAULT 'TAMAMLANDI',\n    notlar TEXT NOT NULL DEFAULT ''\n)",
            "CREATE INDEX idx_khizmet_kayit ON kayit_hizmet(kayit_id)",
            "CREATE TABLE kontrol (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    kayit_id INTEGER NOT NULL UNIQUE REFERENCES kayit(id),\n    lastik_on TEXT NOT NULL DEFAULT '',\n    lastik_arka TEXT NOT NULL DEFAULT '',\n    cam_suyu INTEGER NOT NULL DEFAULT 0,\n    yag_durum INTEGER NOT NULL DEFAULT 0,\n    notlar TEXT NOT NULL DEFAULT '',\n    hasar_noktalari TEXT NOT NULL DEFAULT '[]'\n)",
            "CREATE TABLE abone (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    arac_id INTEGER NOT NULL REFERENCES arac(id),\n    musteri_id INTEGER REFERENCES musteri(id),\n    baslangic_zamani INTEGER NOT NULL,\n    bitis_zamani INTEGER NOT NULL,\n    ucret_kurus INTEGER NOT NULL DEFAULT 0,\n    aktif INTEGER NOT NULL DEFAULT 1,\n    notlar TEXT NOT NULL DEFAULT ''\n)",
            "CREATE INDEX idx_abone_arac ON abone(arac_id)",
            "CREATE TABLE teklif (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    musteri_id INTEGER REFERENCES musteri(id),\n    arac_id INTEGER REFERENCES arac(id),\n    toplam_kurus INTEGER NOT NULL DEFAULT 0,\n    kalemler_json TEXT NOT NULL DEFAULT '[]',\n    gecerlilik_tarihi INTEGER NOT NULL DEFAULT 0,\n    durum TEXT NOT NULL DEFAULT 'BEKLEMEDE',\n    olusturma_zamani INTEGER NOT NULL\n)",
            "CREATE TABLE mesaj_sablon (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    baslik TEXT NOT NULL,\n    icerik TEXT NOT NULL\n)",
            "CREATE TABLE mesaj_kuyruk (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    musteri_id INTEGER REFERENCES musteri(id),\n    telefon TEXT NOT NULL,\n    metin TEXT NOT NULL,\n    durum TEXT NOT NULL DEFAULT 'BEKLIYOR',\n    olusturma_zamani INTEGER NOT NULL,\n    gonderilme_zamani INTEGER NOT NULL DEFAULT 0\n)",
            "CREATE TABLE kasa_hareket (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    kayit_id INTEGER REFERENCES kayit(id),\n    tur TEXT NOT NULL,\n    odeme_turu TEXT NOT NULL,\n    tutar_kurus INTEGER NOT NULL,\n    aciklama TEXT NOT NULL,\n    zaman INTEGER NOT NULL\n)",
            "CREATE INDEX idx_kasa_zaman ON kasa_hareket(zaman)",
            "CREATE TABLE gider (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    kategori TEXT NOT NULL,\n    tutar_kurus INTEGER NOT NULL,\n    aciklama TEXT NOT NULL,\n    odeme_turu TEXT NOT NULL DEFAULT 'NAKIT',\n    zaman INTEGER NOT NULL\n)",
            "CREATE INDEX idx_gider_zaman ON gider(zaman)",
            "CREATE TABLE IF NOT EXISTS veresiye (id INTEGER PRIMARY KEY AUTOINCREMENT, musteri_id INTEGER NOT NULL, kayit_id INTEGER, zaman INTEGER NOT NULL, tutar_kurus INTEGER NOT NULL, tur TEXT NOT NULL, odeme_turu TEXT NOT NULL DEFAULT '', aciklama TEXT NOT NULL DEFAULT '')",
            "CREATE INDEX idx_veresiye_musteri ON veresiye(musteri_id)"
        };
        // Any execSQL failure propagates out of onCreate. SQLiteOpenHelper runs onCreate inside a
        // transaction, so a half-built schema is rolled back and no version is recorded.
        for (String stmt : createStatements) {
            db.execSQL(stmt);
        }

        // name, type, (default price in kurus, duration in minutes)
        Triple[] defaultServices = {
            new Triple("İç & Dış Yıkama", "yikama", new Pair(30000L, 45)),
            new Triple("Dış Yıkama", "yikama", new Pair(18000L, 25)),
            new Triple("İç Detaylı Temizlik", "yikama", new Pair(25000L, 35)),
            new Triple("Motor Yıkama", "yikama", new Pair(20000L, 30)),
            new Triple("Pasta Cila & Boya Koruma", "yikama", new Pair(120000L, 120)),
            new Triple("Lastik Basıncı & Hava Kontrolü", "kontrol", new Pair(0L, 10)),
            new Triple("Cam Suyu Tamamlama", "kontrol", new Pair(5000L, 5)),
            new Triple("Motor Yağ Seviyesi Kontrolü", "kontrol", new Pair(0L, 10)),
            new Triple("Standart Otopark", "otopark", new Pair(5000L, 60))
        };
        // sira numbers the seed rows 1 to 9 in the order listed above, so İç & Dış Yıkama gets 1
        // and Standart Otopark gets 9; reordering the array changes the sira each row receives.
        int sira = 1;
        for (Triple svc : CollectionsKt.listOf(defaultServices)) {
            ContentValues cv = new ContentValues();
            cv.put("ad", (String) svc.getFirst());
            cv.put("tur", (String) svc.getSecond());
            // The casts unpack the nested Pair: its first value is a Long price in kurus (30000L
            // is 300.00 lira) and its second an Integer minute count. A literal of another boxed
            // type in the array would throw ClassCastException here.
            cv.put("varsayilan_fiyat_kurus", (Long) ((Pair) svc.getThird()).getFirst());
            cv.put("sure_dk", (Integer) ((Pair) svc.getThird()).getSecond());
            cv.put("sira", sira++);
            cv.put("aktif", 1);
            // SQLiteDatabase.insert returns the new row id, or -1 instead of throwing when a row
            // is rejected; the result is not read here.
            db.insert("hizmet_katalog", null, cv);
        }
        // The template bodies store {ad} and {plaka} as literal text in mesaj_sablon; this class
        // does no substitution.
        Pair[] defaultTemplates = {
            new Pair("Araç Hazır", "Sayın {ad}, {plaka} plakalı aracınızın yıkama ve bakım işlemleri tamamlanmıştır. Teslim alabilirsiniz."),
            new Pair("Periyodik Yıkama Hatırlatması", "Sayın {ad}, {plaka} plakalı aracınızın temizlik ve bakım zamanı gelmiştir. Bekleriz.")
        };
        for (Pair tmpl : CollectionsKt.listOf(defaultTemplates)) {
            ContentValues cv = new ContentValues();
            cv.put("baslik", (String) tmpl.getFirst());
            cv.put("icerik", (String) tmpl.getSecond());
            db.insert("mesaj_sablon", null, cv);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The version checks are separate ifs, not else-ifs, so a version 1 database runs the
        // steps for 2, 3 and 4 in that order, while a version 3 database runs only the step for 4.
        // Each statement has its own try/catch, so one failing statement, such as adding a column
        // that already exists, does not stop the rest of the migration.
        if (oldVersion < 2) {
            try { db.execSQL("ALTER TABLE kayit ADD COLUMN park_yeri TEXT NOT NULL DEFAULT ''"); } catch (Exception e) {}
            try { db.execSQL("ALTER TABLE kayit ADD COLUMN anahtar_askisi TEXT NOT NULL DEFAULT ''"); } catch (Exception e) {}
            try { db.execSQL("ALTER TABLE kontrol ADD COLUMN hasar_noktalari TEXT NOT NULL DEFAULT '[]'"); } catch (Exception e) {}
            try {
                // IF NOT EXISTS lets this run without effect on a database that already has gider,
                // and the column list matches the one in onCreate.
                db.execSQL("CREATE TABLE IF NOT EXISTS gider (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    kategori TEXT NOT NULL,\n    tutar_kurus INTEGER NOT NULL,\n    aciklama TEXT NOT NULL,\n    odeme_turu TEXT NOT NULL DEFAULT 'NAKIT',\n    zaman INTEGER NOT NULL\n)");
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_gider_zaman ON gider(zaman)");
            } catch (Exception e) {}
        }
        if (oldVersion < 3) {
            // Upgrading from below version 3 sets mesaj_izni to 0 for every existing musteri row,
            // whatever value it held before.
            try { db.execSQL("UPDATE musteri SET mesaj_izni = 0"); } catch (Exception e) {}
        }
        if (oldVersion < 4) {
            // These are the same veresiye statements as at the end of onCreate. IF NOT EXISTS lets
            // a database that already has the table or index pass through unchanged.
            try { db.execSQL("CREATE TABLE IF NOT EXISTS veresiye (id INTEGER PRIMARY KEY AUTOINCREMENT, musteri_id INTEGER NOT NULL, kayit_id INTEGER, zaman INTEGER NOT NULL, tutar_kurus INTEGER NOT NULL, tur TEXT NOT NULL, odeme_turu TEXT NOT NULL DEFAULT '', aciklama TEXT NOT NULL DEFAULT '')"); } catch (Exception e) {}
            try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_veresiye_musteri ON veresiye(musteri_id)"); } catch (Exception e) {}
        }
    }

    /**
     * SQLiteOpenHelper compares the version argument with the stored version to decide whether
     * onCreate or onUpgrade runs when the database is opened.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
