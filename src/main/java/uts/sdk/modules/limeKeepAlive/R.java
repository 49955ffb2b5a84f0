package uts.sdk.modules.limeKeepAlive;

public final class R {
    private R() {
    }
}
