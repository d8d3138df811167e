package app.parking;

public final class LabelValue {
    public final int flags;
    public final String title;
    public final String value;

    // Bits in i2 mark the arguments left at their defaults
    public LabelValue(int i, int i2, String str, String str2) {
        if ((i2 & 2) != 0) {
            // text input with sentence capitalization
            i = 16385;
        }
        // Bit 4 leaves the value as an empty string. The title has no default.
        str2 = (i2 & 4) != 0 ? "" : str2;
        this.title = str;
        this.flags = i;
        this.value = str2;
    }
}
