package vn.zalronix.sg91;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
