/*
 * Displays Swing components placed directly in table cells by registering a JComponent renderer
 * and editor as the class-based defaults in both constructors. When a column has no renderer or
 * editor of its own, getCellRenderer and getCellEditor choose the default per cell rather than per
 * column. For Object columns, they use the runtime class of that cell's value. The static class
 * cache is filled lazily by loadClass on first use.
 */
package com.drabevan.controller.util;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JTableX extends JTable {
  public JTableX() {
    super();
    // JTable searches defaults up the superclass chain, so any JComponent subclass stored as a
    // value resolves to these entries.
    setDefaultRenderer(jComponentClass == null ?
                       (jComponentClass = loadClass("javax.swing.JComponent")) :
                       jComponentClass,
                       new JComponentCellRenderer());

    setDefaultEditor(jComponentClass == null ?
                       (jComponentClass = loadClass("javax.swing.JComponent")) :
                       jComponentClass,
                       new JComponentCellEditor());
  }


  public JTableX(int i,int j) {
    super(i,j);
    setDefaultRenderer(jComponentClass == null ?
                       (jComponentClass = loadClass("javax.swing.JComponent")) :
                       jComponentClass,
                       new JComponentCellRenderer());

    setDefaultEditor(jComponentClass == null ?
                       (jComponentClass = loadClass("javax.swing.JComponent")) :
                       jComponentClass,
                       new JComponentCellEditor());
  }

    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        TableCellRenderer renderer =  tableColumn.getCellRenderer();

        // A renderer set on the TableColumn always wins; the per-value lookup runs only when it is
        // null.
        if (renderer == null) {
          Class t = getColumnClass(column);

          // Example: an Object column holding a JButton yields JButton.class, which reaches the
          // JComponent default. A null cell keeps Object.
          if (t.equals(objectClass == null ?
                       (objectClass = loadClass("java.lang.Object")) :
                       objectClass)) {
              if (getValueAt(row, column) != null) {
                  t = getValueAt(row, column).getClass();
              }
          }

          renderer = getDefaultRenderer(t);
        }

        return renderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        TableCellEditor editor =  tableColumn.getCellEditor();
        // Mirrors getCellRenderer so a cell is edited with the type it is drawn with.
        if (editor == null) {
            Class t = getColumnClass(column);
            if (t.equals(objectClass == null ?
                         (objectClass = loadClass("java.lang.Object")) :
                         objectClass)) {
              if (getValueAt(row, column) != null) {
                  t = getValueAt(row, column).getClass();
              }
            }
            editor = getDefaultEditor(t);
        }
        return editor;
    }

    /**
     * Shared by all instances; null until the first constructor or lookup fills it.
     */
    static Class jComponentClass;
    static Class objectClass;

    /**
     * Rethrows a missing class as NoClassDefFoundError, so callers need no checked handling.
     */
    static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
