/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package games.blackbox.pnd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "games.blackbox.pnd.permission.C2D_MESSAGE";
    }
}
