/*
 * Allows a send once at least one full day has passed since the session state's last send time.
 */
package com.umeng.analytics;

import internal.session.SessionState;

public class DailyPolicy extends Policy{
    /**
     * 86400000 ms is 24 hours.
     */
    private long dayMillis = 86400000L;
    private SessionState state;
    public DailyPolicy(SessionState state) {
      this.state = state;
    }
    @Override
    public boolean shouldSend(boolean hasFirstActivity) {
      long now = System.currentTimeMillis();
      long elapsed = now - state.lastSendTime;
      return elapsed >= dayMillis;
    }
  }
