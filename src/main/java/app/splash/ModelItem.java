/*
 * Mutable holder for a named item with a URL, size and version. Every field is public and also has
 * a getter and setter. The three-argument constructor leaves version at 0, and the no-argument
 * constructor leaves every field at its default.
 */
package app.splash;

public class ModelItem {
    public String name;
    public String url;
    public int size;
    public int version;

    public ModelItem() {
    }

    public ModelItem(String name, String url, int size) {
        this.name = name;
        this.url = url;
        this.size = size;
    }

    public ModelItem(String name, String url, int size, int version) {
        this.name = name;
        this.url = url;
        this.size = size;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }
}
