package app.track.api;

/**
 * An RM, WIP or FG object as the tracking backend serves it, read with Gson by the ingredient and
 * trace screens.
 */
public final class Ingredient {
    public String type;
    public String untranslatedType;
    public String primaryBusinessKey;
    public String batch;
    public String description;
    public String useByDate;
    public String productionDate;
    public String blockchainAddress;
}
