/*
 * Immutable pair of a layout resource and a background colour. Steps are made through Builder or
 * by subclasses such as PermissionStep, since the constructor is protected.
 */
package unnamed;

/**
 * One page of a tutorial: the layout it shows and its background colour.
 */
public class TutorialStep {

    private final int layoutRes;
    private final int backgroundColor;

    protected TutorialStep(int layoutRes, int backgroundColor) {
        this.layoutRes = layoutRes;
        this.backgroundColor = backgroundColor;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Any field left unset stays 0, so build() with no setter calls gives layout 0 and colour 0.
     */
    public static class Builder {
        private int layoutRes;
        private int backgroundColor;

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TutorialStep build() {
            return new TutorialStep(layoutRes, backgroundColor);
        }
    }
}
