/*
 * Names the deployment stages and marks which of them are previews. A stage can be parsed from a
 * string with a fallback.
 */
package config;

public enum Environment {
    PRODUCTION,
    /**
     * Only STAGING and STAGING2 pass true; the no-argument constructor gives the others a preview
     * flag of false.
     */
    STAGING(true),
    STAGING2(true),
    DEVELOPMENT;

    private static final Environment defaultStage = PRODUCTION;
    private final boolean preview;

    Environment() {
        this(false);
    }
    Environment(boolean preview) {
        this.preview = preview;
    }

    /**
     * Matches names ignoring case, so "staging2" gives STAGING2, while null or an unknown name
     * such as "qa" falls back to PRODUCTION.
     */
    public static Environment fromName(String name) {
        if(name == null) {
            return defaultStage;
        }
        Environment[] values = values();
        for(Environment v: values){
            if(name.equalsIgnoreCase(v.name())){
                return v;
            }
        }

        return defaultStage;
    }

    public boolean isPreview() {
        return preview;
    }

    /** Whether this is one of the staging environments (STAGING, STAGING2). */
    public boolean isStaging() {
        return this == STAGING || this == STAGING2;
    }
}
