package io.selrinia.selrinia.Toolbars;

/**
 * One entry of a BabyToolbar: its name, its selection mode (BabyToolbar.MODE_*) and the extra
 * value its subclass passes.
 */
public class BabyToolbarItem {

    private String name;
    private int mode;
    private int extra;

    public BabyToolbarItem(String name, int mode, int extra) {
        this.name = name;
        this.mode = mode;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }
}
