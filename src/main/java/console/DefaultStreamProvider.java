/*
 * Supplies the JVM's standard streams to logging; each getter reads System.out or System.err at
 * call time, so a later System.setOut or setErr takes effect.
 */
package console;

import java.io.PrintStream;

import logging.StreamProvider;

/**
 * The process's own streams: System.out for output, System.err for errors.
 */
public class DefaultStreamProvider implements StreamProvider {

    @Override
    public PrintStream getOut() {
        return System.out;
    }

    @Override
    public PrintStream getErr() {
        return System.err;
    }
}
