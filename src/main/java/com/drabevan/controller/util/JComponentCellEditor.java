package com.drabevan.controller.util;

/**
 * The editor JTableX gives its component cells: the cell's own component is the editor.
 */
class JComponentCellEditor extends JTableCellEditor
{
}
