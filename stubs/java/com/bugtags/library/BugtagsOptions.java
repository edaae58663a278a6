/*
 * Stand-in for the Bugtags crash-report SDK, which no registry serves and whose service can't be
 * had here: the options MyApplication builds, kept and otherwise unused.
 */
package com.bugtags.library;

public class BugtagsOptions {

	boolean trackingLocation;
	boolean trackingCrashLog;
	boolean trackingConsoleLog;
	boolean trackingUserSteps;
	boolean crashWithScreenshot;

	public static class Builder {
		private final BugtagsOptions options = new BugtagsOptions();

		public Builder trackingLocation(boolean value) {
			options.trackingLocation = value;
			return this;
		}

		public Builder trackingCrashLog(boolean value) {
			options.trackingCrashLog = value;
			return this;
		}

		public Builder trackingConsoleLog(boolean value) {
			options.trackingConsoleLog = value;
			return this;
		}

		public Builder trackingUserSteps(boolean value) {
			options.trackingUserSteps = value;
			return this;
		}

		public Builder crashWithScreenshot(boolean value) {
			options.crashWithScreenshot = value;
			return this;
		}

		public BugtagsOptions build() {
			return options;
		}
	}
}
