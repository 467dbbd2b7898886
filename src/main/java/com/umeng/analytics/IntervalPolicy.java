/*
 * Allows a send once a configurable interval, never below ten seconds, has passed since the shared
 * session state's last send time.
 */
package com.umeng.analytics;

import internal.session.SessionState;

public class IntervalPolicy extends Policy {
    private long interval;
    private SessionState state;
    private long minInterval = 1000*10;
    public IntervalPolicy(SessionState state, long interval) {
      this.state = state;
      // Clamps short intervals upward, so a requested 5000 ms becomes 10000 ms.
      if (interval < minInterval) {
        interval = minInterval;
      }
      this.interval = interval;
    }
    public long getInterval() {
      return interval;
    }
    @Override
    public boolean shouldSend(boolean hasFirstActivity) {
      long now = System.currentTimeMillis();
      long elapsed = now - state.lastSendTime;
      return elapsed >= interval;
    }
  }
