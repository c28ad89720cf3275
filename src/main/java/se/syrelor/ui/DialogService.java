package se.syrelor.ui;

import javax.swing.JOptionPane;

/**
 * The app's message and question dialogs. Not final, so the app can be given another one.
 */
public class DialogService {
    private static final String TITLE = "SyreLor";

    /**
     * Returns the typed text, or null when the user cancels. The initial value is shown as text.
     */
    public String input(String message, Object initialValue) {
        return (String) JOptionPane.showInputDialog(null, message, TITLE, JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
    }

    /**
     * Returns JOptionPane.OK_OPTION when the user accepts.
     */
    public int confirm(String message) {
        return JOptionPane.showConfirmDialog(null, message, TITLE, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    public void info(String message) { JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.INFORMATION_MESSAGE); }
    public void error(String message) { JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.ERROR_MESSAGE); }
}
