// Stand-in for a date-time library's instant (written name b.a.a.b_2).
// An instant in epoch milliseconds; "now" is System.currentTimeMillis() and minute arithmetic goes
// through java.time.Duration.
package b.a.a;

import java.time.Duration;

public final class b_2 {

    private final long millis;

    public b_2(long millis) {
        this.millis = millis;
    }

    /** Returns the current instant. */
    public static b_2 a() {
        return new b_2(System.currentTimeMillis());
    }

    /** Returns a new instant the given number of minutes later. */
    public b_2 a(int minutes) {
        return new b_2(millis + Duration.ofMinutes(minutes).toMillis());
    }

    /** Returns the instant in epoch milliseconds. */
    public long c() {
        return millis;
    }

    /** Tells whether this instant lies before the current time. */
    public boolean i() {
        return millis < System.currentTimeMillis();
    }
}
