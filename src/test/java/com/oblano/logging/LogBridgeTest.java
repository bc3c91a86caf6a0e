/*
 * Checks that LogBridge forwards each of its four log calls to a registered listener, and that it
 * prints to standard output when no listener is present. The test enters that printing state three
 * ways: before any listener is registered, after registering null, and after unregisterListener.
 * System.out is swapped for a buffer during the calls and restored afterwards.
 */
package com.oblano.logging;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LogBridgeTest
{
  /** Keeps what it gets, one line per call. */
  private static class Listener implements ILogBridgeListener
  {
    final List<String> mCalls = new ArrayList<>();
    public void log(int pLevel, String pMessage) { mCalls.add(pLevel + " " + pMessage); }
    /**
     * Only the first pattern argument is recorded.
     */
    public void log(int pLevel, String pPattern, Object[] pArguments) { mCalls.add(pLevel + " " + pPattern + " " + pArguments[0]); }
    public void log(int pLevel, Throwable pThrowable) { mCalls.add(pLevel + " " + pThrowable.getMessage()); }
    public void log(int pLevel, String pMessage, Throwable pThrowable) { mCalls.add(pLevel + " " + pMessage + " " + pThrowable.getMessage()); }
  }

  @Test
  public void forwardsToTheRegisteredListenerOrTheDefault()
  {
    final LogBridge xBridge = new LogBridge();
    final Listener  xListener = new Listener();
    // The real stream is kept so that finally can restore it even if an assertion inside fails.
    final PrintStream xOut = System.out;
    final ByteArrayOutputStream xPrinted = new ByteArrayOutputStream();
    System.setOut( new PrintStream(xPrinted, true) );
    try {
      xBridge.log( 5, "to default" );
      xBridge.registerListener( xListener );
      xBridge.log( 1, "a" );
      xBridge.log( 2, "b {0}", new Object[] {"c"} );
      xBridge.log( 3, new Exception("d") );
      xBridge.log( 4, "e", new Exception("f") );
      // Registering null falls back to printing, and 206 expects the pattern filled in as "null
      // 7".
      xBridge.registerListener( null );
      xBridge.log( 5, "null {0}", new Object[] {7} );
      xBridge.registerListener( xListener );
      xBridge.unregisterListener();
      // Level 0 does not appear in the printed output that 206 expects.
      xBridge.log( 0, "level 0 is not printed" );
      xBridge.log( 5, "unregistered" );
    } finally {
      System.setOut( xOut );
    }
    assertEquals( "[1 a, 2 b {0} c, 3 d, 4 e f]", xListener.mCalls.toString() );
    // %n matches the platform line separator that println writes.
    assertEquals( String.format("to default%nnull 7%nunregistered%n"), xPrinted.toString() );
  }
}
