/*
 * Turns a throwable's stack trace into text line by line. printStackTrace writes through a
 * PrintWriter into LineWriter, which cuts the characters into lines and hands them to a LineSink
 * chain. An optional LimitedLineSink drops lines past a cap before they reach StringCollector,
 * which joins the kept lines with a '\n' after each.
 */
package com.facebook.biddingkit.logging;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;

class StackTraces {
    /**
     * Returns the stack trace of {@code t} as text, limited to 100 lines.
     *
     * @param t - throwable whose stack trace is formatted
     */
    public static String formatStackTrace(Throwable t){
      return formatStackTrace(t, 100);
    }
    /**
     * A negative maxLength skips the cap, and zero keeps no lines, giving an empty string. A null
     * throwable or any Exception while formatting also gives an empty string, so callers get text
     * instead of a throw. For example, a 150-line trace with maxLength 100 returns its first 100
     * lines.
     */
    public static String formatStackTrace(Throwable t , final int maxLength) {
      if (t == null) {
        return "";
      }
      try {
        StringCollector receiver = new StringCollector();
        LineSink sink = (maxLength >= 0) ? new LimitedLineSink(receiver, maxLength) : receiver;
        t.printStackTrace(new PrintWriter(new LineWriter(sink)));
        // finish is passed down the chain, but StringCollector's finish does nothing, so the
        // result holds only the lines already emitted.
        sink.finish();
        return receiver.toString();
      } catch (Exception e) {
        return "";
      }
    }

    private interface LineSink {
      void writeLine(String line);
      void finish();
    }

    private static class LimitedLineSink implements LineSink {
      final LineSink downstream;
      int remaining;

      LimitedLineSink(final LineSink downstream, final int limit) {
        this.downstream = downstream;
        this.remaining = limit;
      }

      @Override
      public void finish() {
        downstream.finish();
      }

      @Override
      public void writeLine(String line) {
        // Once remaining reaches zero, later lines are dropped silently and writing carries on.
        if (remaining > 0) {
          downstream.writeLine(line);
          remaining--;
        }
      }
    }

    private static class LineWriter extends Writer {
      final LineSink sink;
      char[] buffer;
      int count;
      LineWriter(final LineSink sink) {
        this.sink = sink;
        this.buffer = new char[1024];
      }

      /**
       * Copies only the filled part of the buffer and resets count, so the same array is reused
       * for the next line.
       */
      private void emitLine() {
        sink.writeLine(new String(buffer, 0, count));
        count = 0;
      }

      @Override
      public void close() {
        flush();
      }

      @Override
      public void flush() {
        if (count > 0) {
          emitLine();
        }
      }

      @Override
      public void write(char[] chars, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
          // A line longer than 1024 chars is split: the char that finds the buffer full emits it
          // and starts the next line.
          if (chars[i] != '\n' && count != buffer.length) {
            buffer[count++] = chars[i];
            continue;
          }
          // a newline or a full buffer ends the current line
          emitLine();
          if (chars[i] != '\n') {
            buffer[count++] = chars[i];
          }
        }
      }
    }

    private static class StringCollector implements LineSink {
      final Collection<String> lines = new ArrayList<String>();

      @Override
      public void writeLine(String line) {
        lines.add(line);
      }

      @Override
      public void finish() {
      }

      @Override
      public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String s : lines) {
          sb.append(s);
          sb.append('\n');
        }
        return sb.toString();
      }
    }
  }
