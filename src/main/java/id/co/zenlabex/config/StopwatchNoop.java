/*
 * Shared timer whose start and stop do nothing, so it records nothing and getTime stays 0.
 */
package id.co.zenlabex.config;

public class StopwatchNoop extends Stopwatch {
	protected StopwatchNoop() {
		super(null);
	}
	public void start() {
	}
	public void stop() {
	}
}
