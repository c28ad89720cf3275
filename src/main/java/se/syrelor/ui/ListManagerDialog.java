/*
 * Shows the saved lists in a single-selection JList inside a modal OK/Cancel dialog and returns
 * the list the user picked. Rows are displayed with each SavedList's toString.
 */
package se.syrelor.ui;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import se.syrelor.model.SavedList;

public class ListManagerDialog {
    public static SavedList choose(List<SavedList> lists, String title) {
        var model = new DefaultListModel<SavedList>(); lists.forEach(model::addElement);
        var list = new JList<>(model); list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int result = JOptionPane.showConfirmDialog(null, new JScrollPane(list), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Returns null on Cancel, when the dialog is closed, or when OK is pressed with nothing
        // selected.
        return result == JOptionPane.OK_OPTION ? list.getSelectedValue() : null;
    }
}
