/*
 * Carries one publicly reassignable Member reference, first set by the constructor.
 */
package app.holder;

public class ConfigHolder {
    public app.bookmeta.Member config;

    public ConfigHolder(app.bookmeta.Member config) {
        this.config = config;
    }
}
