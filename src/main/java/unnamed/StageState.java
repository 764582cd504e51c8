package unnamed;

public final class StageState {
    public int x;
    public int y;
    public boolean flagA;
    public boolean flagB;
    public boolean entered;
    public StageState(int i, int j) {
        x = i;
        y = j;
    }

    public final void enterSubway() {
        System.out.println("转入地铁.....");
        entered = true;
    }

    public final void enableBoth() {
        flagB = true;
        flagA = true;
    }

    public final void enableFirstOnly() {
        flagB = false;
        flagA = true;
    }

    public StageState() {
    }

    /**
     * Letters and digits stay; other chars become %hh, or %u plus hex above 255, e.g. ' ' gives
     * %20 and '中' gives %u4e2d.
     */
    public static final String encodeUrl(String url) {
        StringBuffer out = new StringBuffer();
        out.ensureCapacity(url.length() * 6);
        for (int k = 0; k < url.length(); k++) {
            char c = url.charAt(k);
            if (Character.isDigit(c) || Character.isLowerCase(c)
                    || Character.isUpperCase(c)) {
                out.append(c);
            } else if (c < 256) {
                out.append("%");
                if (c < 16) {
                    out.append("0");
                }
                out.append(Integer.toString(c, 16));
            } else {
                out.append("%u");
                if (c < 4096) {
                    out.append("0");
                }
                out.append(Integer.toString(c, 16));
            }
        }
        return (out.toString());
    }

    /**
     * Reverses encodeUrl; %u expects exactly 4 hex digits, and a trailing '%' throws.
     */
    public static final String decodeUrl(String url) {
        int index = 0;
        int pos = 0;
        StringBuffer out = new StringBuffer();
        out.ensureCapacity(url.length());
        while (pos < url.length()) {
            index = url.indexOf("%", pos);
            if (index == pos) {
                if (url.charAt(index + 1) == 'u') {
                    out.append((char) Integer.parseInt(url.substring(
                            index + 2, index + 6), 16));
                    pos = index + 6;
                } else {
                    out.append((char) Integer.parseInt(url.substring(
                            index + 1, index + 3), 16));
                    pos = index + 3;
                }
            } else if (index == -1) {
                out.append(url.substring(pos));
                pos = url.length();
            } else {
                out.append(url.substring(pos, index));
                pos = index;
            }
        }
        return (out.toString());
    }
}
