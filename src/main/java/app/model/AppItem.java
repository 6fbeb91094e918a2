package app.model;

/**
 * One suggested app of the app list API. Its id is the application id whose store page opens.
 */
public final class AppItem {

    private final String id;
    private final String name;
    private final String detail;
    private final String icon;
    private final String link;

    public AppItem(String id, String name, String detail, String icon, String link) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.icon = icon;
        this.link = link;
    }

    public String getPackageName() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
