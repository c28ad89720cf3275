package se.syrelor.ui;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import se.syrelor.model.SavedList;

public class ListManagerDialog {
    /**
     * Returns the chosen list, or null on Cancel, on closing the dialog, or on OK with nothing
     * selected.
     */
    public static SavedList choose(List<SavedList> lists, String title) {
        var m = new DefaultListModel<SavedList>(); lists.forEach(m::addElement);
        var l = new JList<>(m); l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int r = JOptionPane.showConfirmDialog(null, new JScrollPane(l), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return r == JOptionPane.OK_OPTION ? l.getSelectedValue() : null;
    }
}
