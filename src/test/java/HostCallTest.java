/*
 * Checks HostCall.main by running it with a class name, a method name and string arguments, and
 * capturing what it prints. The hostCall helper swaps System.out for a buffer, calls main, puts
 * the old stream back and returns the trimmed text. The test then checks that a string argument is
 * converted for the called method, and that an argument of "@" and a path gives the same result as
 * passing the file's text directly.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start: HostCall calls a public static method as the kernel does.
 */
public class HostCallTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    static String hostCall(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything main prints is in the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            HostCall.main(args);
        } finally {
            // Restoring in finally keeps later tests from printing into a dead buffer when main
            // throws.
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    public void callsAStaticMethodWithConvertedArguments() throws Exception {
        assertEquals("FUNCTION", hostCall("com.tallezo.mathlib.xmltools.util.DotmUtils", "getDagName", "18"));
        File xml = fFolder.newFile("a.xml");
        Files.write(xml.toPath(), "<a t=\"1\">x</a>".getBytes("ISO-8859-1"));
        // Both calls must print the same result: the file holds the same bytes as the inline text,
        // so "@" makes HostCall read the argument from that file.
        assertEquals(hostCall("com.tallezo.mathlib.xmltools.XMLTools", "parseStringImpl", "<a t=\"1\">x</a>",
                "false", "true", "true"),
                hostCall("com.tallezo.mathlib.xmltools.XMLTools", "parseStringImpl", "@" + xml.getPath(),
                "false", "true", "true"));
    }
}
