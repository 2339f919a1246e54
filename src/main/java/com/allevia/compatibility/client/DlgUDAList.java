/*
 * A modal dialog edits a list of values of one type in a single-column table. The public
 * constructor finds the owning Frame, sets the type, fills the rows from a List or a
 * comma-separated string, and then sets the buttons. The type picks the column title, the cell
 * editor, and whether Add opens an empty row or a multi-select keyed picker. OK copies the
 * non-empty cell values into result and makes showDialog return true. Cancel and closing the
 * window return false and leave result as the empty list it starts as. Callers run showDialog and
 * then read getResultList or getResultStr.
 */
package com.allevia.compatibility.client;

import com.allevia.compatibility.manager.ServerImpl;
import com.allevia.compatibility.ui.Time;
import com.allevia.plantops.property.editor.NumberDocument;
import com.allevia.plantops.swing.JBaseDialog;
import com.allevia.plantops.swing.JDateChooser;
import com.allevia.plantops.swing.UIConstants;
import com.allevia.plantops.swing.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class DlgUDAList extends JBaseDialog implements TableModelListener
{
    JButton btnAdd = new JButton();
    JButton btnCancel = new JButton();
    CalendarCellEditor edCalendar;
    FloatCellEditor edFloatValue;
    JButton btnDown = new JButton();
    JButton btnOK = new JButton();
    JButton btnRemove = new JButton();
    JButton btnUp = new JButton();
    ServerImpl server;
    JTextField floatTextField = new JTextField();
    MeasuredValueCellEditor edMeasuredValue;
    JTextField longTextField = new JTextField();
    LongCellEditor edLongValue;
    UoMConversionCellEditor edUoMConversion;
    NumberFormat format = NumberFormat.getNumberInstance();
    JTable table;
    /**
     * Replaced by the model's values only when OK is pressed; the constructor's result argument
     * fills the table, not this field.
     */
    List result = new ArrayList();
    Class type;
    /**
     * Set by close and returned by showDialog once the modal show() returns.
     */
    boolean rc = false;

    public DlgUDAList(Component owner, Class type, Object result)
    {
        this(owner, type, result, null);
    }

    public DlgUDAList(Component owner, Class type, Object result, ServerImpl server)
    {

        // A non-Frame owner is replaced by its nearest Frame ancestor, which SwingUtilities gives
        // as null when there is none. The private constructor then builds the table that the
        // following calls use.
        this(owner instanceof Frame ? (Frame) owner : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, owner), true);
        // Assigned before setType because setType builds the UoMConversion editor from this field.
        this.server = server;
        // Must come before initTable, which reads type to turn string parts into Long or Float.
        setType(type);
        initTable(result);
        setButtonsState();
    }

    private DlgUDAList(Frame parent, boolean modal)
    {
        super(parent, modal);
        // Creates the table and its model; initTextField then prepares the fields that the Long
        // and Float editors wrap when they are first built.
        initForm();
        initTextField();
        UIUtilities.setMaximumWidthToMaximumPreferredWidth(new JComponent[]
        {
            btnUp, btnDown
        });
        setLocationRelativeTo(parent);
    }

    private void btnOK_actionPerformed()
    {
        // Copies the rows into result before hiding, so the values are in place when showDialog
        // returns.
        setObject();
        close(true);
    }

    /**
     * Stores rc and then hides the dialog, which ends the blocking show() inside showDialog.
     */
    private void close(boolean rc)
    {
        this.rc = rc;
        DlgUDAList_windowClosing();
    }

    /**
     * Treated as Cancel: rc becomes false and result is left unchanged.
     */
    protected void closeDialog()
    {
        close(false);
    }

    private void DlgUDAList_windowClosing()
    {
        setVisible(false);
    }

    /**
     * The model ignores the row and column it is asked about, so this checks the type's editable
     * flag. With 3 rows, an editable type gets a new empty row 3, which is selected and put into
     * editing with focus. Other types open the keyed picker.
     */
    private void doAdd()
    {
        int size = table.getRowCount();
        if (table.isCellEditable(size, 0))
        {
            ((ArrayTableModel) table.getModel()).addRow((Object) null);
            table.setRowSelectionInterval(size, size);
            table.editCellAt(size, 0);
            table.getEditorComponent().requestFocus();
        }
        else
        {
            DlgKeyedSelector dlg = new DlgKeyedSelector(this, type);
            dlg.setMultiSelect(true);
            if (dlg.showDialog())
            {
                Keyed[] values = dlg.getResults();
                if (values != null)
                {
                    for (int i = 0; i < values.length; i++)
                    {
                        // getValues is rebuilt on each pass, so a value already in the table or
                        // added earlier in the same loop is skipped, compared with equals.
                        if (!((ArrayTableModel) table.getModel()).getValues().contains(values[i]))
                        {
                            ((ArrayTableModel) table.getModel()).addRow(values[i]);
                            // The selection follows the last row added.
                            table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps this row's value with the next one and moves the selection down. A row below must
     * exist, which setButtonsState ensures by enabling Move Down only then.
     */
    private void doMoveDown()
    {
        int selected = table.getSelectedRow();
        if (selected != -1)
        {
            Object d = table.getValueAt(selected + 1, 0);
            Object s = table.getValueAt(selected, 0);
            table.setValueAt(s, selected + 1, 0);
            table.setValueAt(d, selected, 0);
            table.setRowSelectionInterval(selected + 1, selected + 1);
        }
    }

    /**
     * Mirror of doMoveDown; Move Up is enabled only when selected is above 0, so row selected-1
     * exists.
     */
    private void doMoveUp()
    {
        int selected = table.getSelectedRow();
        if (selected != -1)
        {
            Object d = table.getValueAt(selected - 1, 0);
            Object s = table.getValueAt(selected, 0);
            table.setValueAt(s, selected - 1, 0);
            table.setValueAt(d, selected, 0);
            table.setRowSelectionInterval(selected - 1, selected - 1);
        }
    }

    /**
     * Keeps the selection at the same index, which now holds the next row, or on the new last row.
     * With 3 rows, removing index 2 leaves 2 rows and selects row 1. Removing the only row leaves
     * no selection.
     */
    private void doRemove()
    {
        int selected = table.getSelectedRow();
        if (selected != -1)
        {
            ((ArrayTableModel) table.getModel()).deleteRow(selected);
            if (selected < table.getRowCount())
            {
                table.setRowSelectionInterval(selected, selected);
            }
            else
            {
                if (selected > 0)
                    table.setRowSelectionInterval(selected - 1, selected - 1);
            }
        }
    }

    /**
     * These getters build each editor once per dialog and reuse it on later setType calls.
     */
    private TableCellEditor getCalendarEditor()
    {
        if (edCalendar == null)
        {
            edCalendar = new CalendarCellEditor();
        }
        return edCalendar;
    }

    private TableCellEditor getFloatCellEditor()
    {
        if (edFloatValue == null)
        {
            edFloatValue = new FloatCellEditor();
        }
        return edFloatValue;
    }

    private TableCellEditor getLongCellEditor()
    {
        if (edLongValue == null)
        {
            edLongValue = new LongCellEditor();
        }
        return edLongValue;
    }

    private TableCellEditor getMeasuredValueEditor()
    {
        if (edMeasuredValue == null)
        {
            edMeasuredValue = new MeasuredValueCellEditor();
        }
        return edMeasuredValue;
    }

    public List getResultList()
    {
        return result;
    }

    public String getResultStr()
    {
        // Strips the brackets from List.toString: [a, b] gives "a, b" and an empty list gives "".
        // Elements are joined by a comma and a space, which initTable trims when reading this back.
        return (result != null) ? result.toString().substring(1, result.toString().length() - 1) : null;
    }

    private TableCellEditor getUoMConversionEditor()
    {
        if (edUoMConversion == null)
        {
            edUoMConversion = new UoMConversionCellEditor(server);
        }
        return edUoMConversion;
    }

    private void initForm()
    {
        btnAdd.setText("Add");
        btnAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doAdd();
            }
        });
        
        btnRemove.setText("Remove");
        btnRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doRemove();
            }
        });
        
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOK_actionPerformed();
            }
        });
        
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close(false);
            }
        });

        btnUp.setText("Move Up");
        btnUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doMoveUp();
            }
        });

        btnDown.setText("Move Down");
        btnDown.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                doMoveDown();
            }
        });

        // The JTable builds its column from this model; setType later renames that column and
        // replaces its editor.
        table = new JTable(new ArrayTableModel());
        table.setRowHeight(22);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Makes the JTable end an edit when focus leaves the table, for example on clicking OK, so
        // the typed value is in the model before getValues reads it.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setColumnSelectionAllowed(false);
        // This later call overrides the multiple-interval mode set above, so at most one row is
        // selected; the move and remove actions work on a single row index.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each selection change recomputes which of Remove, Move Up and Move Down apply.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                setButtonsState();
            }

        });
        JPanel pnlRight = new JPanel();
        pnlRight.setLayout(new BoxLayout(pnlRight, BoxLayout.Y_AXIS));
        pnlRight.add(btnUp);
        pnlRight.add(Box.createRigidArea(new Dimension(0, 8)));
        pnlRight.add(btnDown);
        JPanel pnlBottom = new JPanel();
        pnlBottom.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
        pnlBottom.add(btnAdd);
        pnlBottom.add(btnRemove);
        pnlBottom.add(btnOK);
        pnlBottom.add(btnCancel);
        JPanel pnlMain = new JPanel();
        pnlMain.setBorder(UIConstants.dialogBorder);
        pnlMain.setLayout(new BorderLayout(11, 11));
        pnlMain.add(new JScrollPane(table), BorderLayout.CENTER);
        pnlMain.add(pnlRight, BorderLayout.EAST);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlMain, BorderLayout.CENTER);
        setTitle("List Input");
        setSize(500, 300);
        // The window close box only hides the dialog. It does not touch rc or result, so
        // showDialog returns false unless close had set rc earlier.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                DlgUDAList_windowClosing();
            }
        });
        setVisible(false);
    }

    private void initTable(Object result)
    {
        // A List gives one row per element. A non-empty String, such as getResultStr gives, makes
        // one trimmed row per comma-separated part, read as a Long or Float when the type is one
        // and the part parses. Anything else, including null, leaves the table empty.
        if (result instanceof List)
        {
            for (Iterator i = ((List) result).iterator(); i.hasNext();)
                ((ArrayTableModel) table.getModel()).addRow(i.next());
        }
        else if (result instanceof String && !"".equals(result))
        {
            String parts[] = ((String) result).split(",");
            if (parts != null)
            {
                for (int i = 0; i < parts.length; i++)
                {
                    // Each part stays a trimmed String unless the type parses it. For a Long type,
                    // "1, x, 3" gives the rows 1L, "x" and 3L.
                    Object value = parts[i].trim();
                    try
                    {
                        if (type == Long.class)
                            value = Long.valueOf((String) value);
                        else if (type == Float.class)
                            value = Float.valueOf((String) value);
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    ((ArrayTableModel) table.getModel()).addRow(value);
                }

            }
        }
    }

    private void initTextField()
    {
        // Typed characters are limited by MyNumberDocument: the Long field takes digits, '-' and
        // 'E', and the Float field also takes the locale's decimal separator.
        longTextField.setDocument(new MyNumberDocument(Long.class));
        longTextField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
            }

            public void insertUpdate(DocumentEvent e)
            {
            }

            public void removeUpdate(DocumentEvent e)
            {
            }
        });
        floatTextField.setDocument(new MyNumberDocument(Float.class));
        floatTextField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
            }

            public void insertUpdate(DocumentEvent e)
            {
            }

            public void removeUpdate(DocumentEvent e)
            {
            }
        });
    }

    /**
     * Add is never disabled here. With 3 rows and row 2 selected, Remove and Move Up are on and
     * Move Down is off; with no selection all three are off.
     */
    private void setButtonsState()
    {
        int selected = table.getSelectedRow();
        btnRemove.setEnabled(selected != -1);
        btnUp.setEnabled(selected != -1 && selected > 0);
        btnDown.setEnabled(selected != -1 && selected < table.getRowCount() - 1);
    }

    private void setObject()
    {
        // getValues drops null and empty cells, such as rows from Add that were never filled in.
        result = ((ArrayTableModel) table.getModel()).getValues();
    }

    private void setType(Class dataType)
    {
        type = dataType;
        ((ArrayTableModel) table.getModel()).setType(dataType);
    }

    /**
     * Blocks, since the dialog is modal, until close or the window listener hides it, and then
     * reports rc.
     */
    public boolean showDialog()
    {
        show();
        return rc;
    }

    /**
     * Repaints the table whenever a model it is registered with changes.
     */
    public void tableChanged(TableModelEvent e)
    {
        table.repaint();
    }

    /**
     * A one-column model whose title and editable flag are set by setType; one editable flag
     * covers every cell.
     */
    class ArrayTableModel extends DefaultTableModel
    {
        String[] columns = new String[]
        {
            "Type"
        };
        /**
         * Stays true for String, Float, Long, Calendar, MeasuredValue, UoMConversion and a null
         * type; any other type turns it off, and Add then uses the keyed picker.
         */
        boolean editable = true;

        public void addRow(Object key)
        {
            super.addRow(new Object[]
            {
                key
            });
        }

        public void deleteRow(int index)
        {
            super.removeRow(index);
        }

        public int getColumnCount()
        {
            return columns.length;
        }

        public String getColumnName(int col)
        {
            return columns[col];
        }

        /**
         * Returns a new list in row order that skips null cells and empty strings.
         */
        private List getValues()
        {
            List result = new ArrayList();
            for (int i = 0; i < getRowCount(); i++)
            {
                Object obj = getValueAt(i, 0);
                if (obj != null && !"".equals(obj))
                {
                    result.add(obj);
                }
            }
            return result;
        }

        public boolean isCellEditable(int row, int col)
        {
            return editable;
        }

        /**
         * Titles the column by type, leaving it "Type" when the type is null.
         * fireTableStructureChanged makes the JTable rebuild its columns, which drops any editor
         * set earlier. That is why the editor is installed on the new column 0 only afterwards.
         * String and keyed types keep the table's default editor.
         */
        private void setType(Class dataType)
        {
            if (dataType == String.class)
            {
                columns[0] = "String";
            }
            else if (dataType == Float.class)
            {
                columns[0] = "Float";
            }
            else if (dataType == Long.class)
            {
                columns[0] = "Long";
            }
            else if (dataType == Calendar.class)
            {
                columns[0] = "DateTime";
            }
            else if (dataType == MeasuredValue.class)
            {
                columns[0] = "MeasuredValue";
            }
            else if (dataType == UoMConversion.class)
            {
                columns[0] = "UoMConversion";
            }
            else if (dataType != null)
            {
                columns[0] = ClassUtility.getDisplayName(dataType);
                editable = false;
            }

            fireTableStructureChanged();

            if (dataType == Float.class)
            {
                table.getColumnModel().getColumn(0).setCellEditor(getFloatCellEditor());
            }
            else if (dataType == Long.class)
            {
                table.getColumnModel().getColumn(0).setCellEditor(getLongCellEditor());
            }
            else if (dataType == Calendar.class)
            {
                table.getColumnModel().getColumn(0).setCellEditor(getCalendarEditor());
            }
            else if (dataType == MeasuredValue.class)
            {
                table.getColumnModel().getColumn(0).setCellEditor(getMeasuredValueEditor());
            }
            else if (dataType == UoMConversion.class)
            {
                table.getColumnModel().getColumn(0).setCellEditor(getUoMConversionEditor());
            }
        }
    }

    /**
     * Edits dates with a chooser that allows no date. It returns a Time wrapping the chosen value,
     * or null when none is chosen.
     */
    class CalendarCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        private JDateChooser dateChooser = new JDateChooser();

        CalendarCellEditor()
        {
            dateChooser.setShowNone(true);
            dateChooser.setStyle(1);
        }

        public Object getCellEditorValue()
        {
            if (dateChooser.getValue() != null)
                return new Time(dateChooser.getValue());
            else
                return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // A value that is not null, a Time or a Date leaves the chooser showing its previous
            // value.
            if (value == null)
                dateChooser.setValue(null);
            else if (value instanceof Time)
                dateChooser.setValue(((Time) value).getCalendar());
            else if (value instanceof Date)
                dateChooser.setDate((Date) value);
            return dateChooser;
        }
    }

    /**
     * Parses the typed text with the shared default-locale NumberFormat. Empty text gives null,
     * and unparseable text gives back the text the edit started with.
     */
    class FloatCellEditor extends DefaultCellEditor
    {
        Object oldValue;

        FloatCellEditor()
        {
            super(floatTextField);
        }

        public Object getCellEditorValue()
        {
            Object value = super.getCellEditorValue();
            if (value instanceof String)
            {
                String s = (String) value;
                if (s.length() > 0)
                {
                    try
                    {
                        // NumberFormat.parse reads the longest valid prefix, so in a locale whose
                        // separator is '.', "1.2.3" gives 1.2f and only text with no leading
                        // number fails.
                        value = new Float(format.parse(s).floatValue());
                    }
                    catch (Exception e)
                    {
                        value = oldValue;
                    }
                }
                else
                {
                    value = null;
                }
            }
            return value;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // The field takes, and format parses, the default locale's decimal separator, so a
            // Float is shown with it.
            if (value instanceof Float)
                value = value.toString().replace('.', (new DecimalFormatSymbols()).getDecimalSeparator());
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if (component instanceof JTextField)
            {
                ((JTextField) component).selectAll();
                // Captured when editing starts, so a failed parse restores the cell's earlier text
                // as a String rather than a Float.
                oldValue = ((JTextField) component).getText();
            }
            return component;
        }
    }

    /**
     * Same as FloatCellEditor but produces a Long: "-42" gives -42L, empty text gives null, and
     * unparseable text restores the starting text.
     */
    class LongCellEditor extends DefaultCellEditor
    {
        Object oldValue;

        LongCellEditor()
        {
            super(longTextField);
        }

        public Object getCellEditorValue()
        {
            Object value = super.getCellEditorValue();
            if (value instanceof String)
            {
                String s = (String) value;
                if (value.equals(""))
                {
                    value = null;
                }
                else
                {
                    try
                    {
                        // longValue drops any fraction that the shared format parsed.
                        value = new Long(format.parse(s).longValue());
                    }
                    catch (Exception e)
                    {
                        value = oldValue;
                    }
                }
            }
            return value;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if (component instanceof JTextField)
            {
                ((JTextField) component).selectAll();
                oldValue = ((JTextField) component).getText();
            }
            return component;
        }
    }

    /**
     * Wraps a MeasuredValueControl; an action event from the control stops editing, so the table
     * stores the control's value.
     */
    class MeasuredValueCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {

        private MeasuredValueControl pMeasuredValue;

        MeasuredValueCellEditor()
        {
            pMeasuredValue = new MeasuredValueControl();
            pMeasuredValue.addActionListener(this);
        }

        public void actionPerformed(ActionEvent e)
        {
            fireEditingStopped();
        }

        public Object getCellEditorValue()
        {
            return pMeasuredValue.getValue();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // A value that is neither null nor a MeasuredValue leaves the control's previous value
            // in place.
            if (value == null)
                pMeasuredValue.setValue(null);
            else if (value instanceof MeasuredValue)
                pMeasuredValue.setValue((MeasuredValue) value);
            return pMeasuredValue;
        }
    }

    /**
     * Same pattern as MeasuredValueCellEditor for UoMConversion, with the control built from the
     * dialog's server.
     */
    class UoMConversionCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {

        private UoMConversionControl pUoMConversion;

        UoMConversionCellEditor(ServerImpl server)
        {
            pUoMConversion = new UoMConversionControl(server);
            pUoMConversion.addActionListener(this);
        }

        public void actionPerformed(ActionEvent e)
        {
            fireEditingStopped();
        }

        public Object getCellEditorValue()
        {
            return pUoMConversion.getValue();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            if (value == null)
                pUoMConversion.setValue(null);
            else if (value instanceof UoMConversion)
                pUoMConversion.setValue((UoMConversion) value);
            return pUoMConversion;
        }
    }

    /**
     * Accepts or rejects each typed character by the number type; the decimal separator is read
     * from the default locale on every call.
     */
    class MyNumberDocument extends NumberDocument
    {
        Class type;

        MyNumberDocument(Class type)
        {
            this.type = type;
        }

        protected boolean isValid(char ch)
        {
            char separator = (new DecimalFormatSymbols()).getDecimalSeparator();
            if (type == Long.class)
                return Character.isDigit(ch) || ch == '-' || ch == 'E';
            else
                return Character.isDigit(ch) || ch == separator || ch == '-' || ch == 'E';
        }

    }

}
