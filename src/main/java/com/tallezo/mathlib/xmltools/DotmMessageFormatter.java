package com.tallezo.mathlib.xmltools;

import com.tallezo.client.dag.Dag;
import com.tallezo.client.dag.DagBuilder;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.xerces.util.MessageFormatter;

/**
 * DotmMessageFormatter provides support for formatting error messages
 * according to a specified locale.
 */
public class DotmMessageFormatter
    implements MessageFormatter
{
    public static final String DOTM_DOMAIN = "http://www.tallezo.com/dotm";

    private Locale fLocale = null;
    private ResourceBundle fResourceBundle = null;

    /** Default constructor. */
    public DotmMessageFormatter()
    {
    }

    /**
     * Formats a message with the specified arguments using the given
     * locale information.
     *
     * @param locale The locale of the message.
     * @param key The message key.
     * @param arguments The message replacement text arguments. The order
     *                  of the arguments must match that of the placeholders
     *                  in the actual message.
     * @return Returns the formatted message.
     *
     * @exception MissingResourceException Thrown if the message with the
     *                                     specified key cannot be found.
     */
    public String formatMessage(Locale locale,
                                String key,
                                Object[] arguments) 
        throws java.util.MissingResourceException
    {
        if ((this.fResourceBundle == null) || (locale != this.fLocale)) {
            if (locale != null) {
                this.fResourceBundle = PropertyResourceBundle.getBundle("com.tallezo.mathlib.xmltools.data.Messages", locale);

                // memorize the most-recent locale
                this.fLocale = locale;
            }

            if (this.fResourceBundle == null) {
                this.fResourceBundle = PropertyResourceBundle.getBundle("com.tallezo.mathlib.xmltools.data.Messages");
            }
        }

        // format message
        String message = null;
        try {
            message = this.fResourceBundle.getString(key);
            if (arguments != null) {
                try {
                    Object[] newArgs = new Object[arguments.length];
                    for (int i=0; i<arguments.length; i++)
                    {
                        Dag dag = (Dag)arguments[i];
                        newArgs[i] = DagBuilder.lPrint(dag);
                    }
                    message = MessageFormat.format(message, newArgs);
                }
                catch (Exception e) {
                    String msg = fResourceBundle.getString("FormatFailed");
                    message = new StringBuffer().append(msg).append(" ").append(fResourceBundle.getString(key)).toString();
                }
            }
        }
        catch (MissingResourceException e) {
            // universal fallback failed: key couldn't be found!
            String msg = fResourceBundle.getString("BadMessageKey");
            throw new MissingResourceException(key, msg, key);
        }

        if (message == null) {
            message = key;
            if (arguments.length > 0) {
                StringBuffer str = new StringBuffer(message);
                str.append('?');
                for (int i=0; i<arguments.length; i++) {
                    if (i > 0) {
                        str.append('&');
                    }
                    str.append(String.valueOf(arguments[i]));
                }
            }
        }

        return message;
    } // formatMessage(Locale,String,Object[]):String

} // class DotmMessageFormatter
