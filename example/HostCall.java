import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the host's part: calls a public static method of this library by
 * name, as the math kernel does, and prints the returned value.
 * <pre>
 * java -cp "target/classes:target/lib/*" HostCall &lt;class&gt; &lt;method&gt; &lt;arg&gt;...
 * </pre>
 * Each argument is converted to the parameter's type (String, boolean,
 * int); an argument written @FILE stands for the whole text of FILE. An
 * exception thrown by the method prints its message on stderr and exits 1.
 */
public class HostCall {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: HostCall <class> <method> <arg>...");
            System.exit(2);
        }
        int count = args.length - 2;
        Method method = null;
        for (Method candidate : Class.forName(args[0]).getMethods()) {
            if (candidate.getName().equals(args[1]) && candidate.getParameterCount() == count
                    && Modifier.isStatic(candidate.getModifiers())) {
                method = candidate;
            }
        }
        if (method == null) {
            System.err.println("no public static method " + args[1] + " with " + count + " parameters");
            System.exit(2);
        }
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++) {
            String arg = args[i + 2];
            if (arg.startsWith("@")) { // kernel strings are bytes: one char for each byte
                arg = new String(Files.readAllBytes(Paths.get(arg.substring(1))), "ISO-8859-1");
            }
            Class<?> type = method.getParameterTypes()[i];
            values[i] = type == boolean.class ? (Object) Boolean.valueOf(arg)
                    : type == int.class ? (Object) Integer.valueOf(arg) : arg;
        }
        try {
            System.out.println(method.invoke(null, values));
        } catch (InvocationTargetException e) {
            System.err.println(e.getCause().getMessage());
            System.exit(1);
        }
    }
}
