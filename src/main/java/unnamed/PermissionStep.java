/*
 * A tutorial step that also carries the permissions its page asks for. The array is stored and
 * returned as given, without a copy.
 */
package unnamed;

/**
 * A tutorial page that asks for permissions; TutorialActivity lets the user past it only once
 * all of them are granted.
 */
public class PermissionStep extends TutorialStep {

    private final String[] permissions;

    public PermissionStep(int layoutRes, int backgroundColor, String[] permissions) {
        super(layoutRes, backgroundColor);
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
