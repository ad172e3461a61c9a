package kr.co.teltavik.me;

/**
 * Defines permissions needed for this application.
 */
public final class Permissions {

  public static final class PermissionNames {

    /**
     * The prefix is BuildConfig.APPLICATION_ID; keep both in step.
     */
    public static final String C2D_MESSAGE = "kr.co.teltavik.me.newfull.permission.C2D_MESSAGE";

  }

}
