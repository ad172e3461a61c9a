/*
 * Maps integer codes to ad provider kinds and back; fromCode turns any code other than 1, 2 or 3,
 * including 0, into NO_CPI.
 */
package kr.co.teltavik.me.apptype;

public enum AdProvider {
    ME_CPI(1),
    ME_EVENT(2),
    ADBRIDX_CPI(3),

    NO_CPI(0);

    private final int code;

    AdProvider(int code) {
        this.code = code;
    }

    public static AdProvider fromCode(int code) {
        switch (code) {
            case 1: return ME_CPI;
            case 2: return ME_EVENT;
            case 3: return ADBRIDX_CPI;
        }
        return NO_CPI;
    }

    public int getCode() {
        return this.code;
    }
}
