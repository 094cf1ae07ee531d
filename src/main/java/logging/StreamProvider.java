package logging;

import java.io.PrintStream;

/**
 * 提供输出流与错误流, 供 ConsoleStreams 使用.
 */
public interface StreamProvider {

    /**
     * 输出流
     * 
     * @return stream
     */
    PrintStream getOut();

    /**
     * 错误输出流
     * 
     * @return error stream
     */
    PrintStream getErr();

}
