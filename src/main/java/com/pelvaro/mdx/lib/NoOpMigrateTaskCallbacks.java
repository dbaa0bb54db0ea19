/*
 * Implements IMigrateTaskCallbacks with empty bodies, so progress, completion and error reports
 * are accepted and ignored.
 */
package com.pelvaro.mdx.lib;

final class NoOpMigrateTaskCallbacks implements IMigrateTaskCallbacks {
   NoOpMigrateTaskCallbacks() {
      super();
   }
   
   public void updateProgress(int clauses) {}
   public void done(int paramInt1, int paramInt2) {}
   public void error() {}
}
