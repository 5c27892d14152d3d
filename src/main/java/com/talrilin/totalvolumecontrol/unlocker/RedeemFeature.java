package com.talrilin.totalvolumecontrol.unlocker;

/**
 * A feature that credits can unlock: its id (UnlockerUtils' F_ constants), title, price and the
 * name of its icon drawable.
 */
public class RedeemFeature {
    private int id;
    private boolean isUnlocked;
    private String title;
    private int price;
    private String icon;

    public RedeemFeature(int id, boolean isUnlocked, String title, int price, String icon) {
        this.id = id;
        this.isUnlocked = isUnlocked;
        this.title = title;
        this.price = price;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }
}
