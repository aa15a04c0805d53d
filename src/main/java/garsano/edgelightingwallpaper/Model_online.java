/*
 * Holds a path string and an enabled flag, both set once in the constructor and read through two
 * getters.
 */
package garsano.edgelightingwallpaper;

public class Model_online {

    String path;
    boolean enabled;

    public Model_online(String path, boolean enabled) {
        this.path = path;
        this.enabled = enabled;
    }

    public String getStrpath() {
        return path;
    }

    public boolean getflag() {
        return enabled;
    }

}
