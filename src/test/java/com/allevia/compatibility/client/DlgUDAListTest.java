/*
 * Drives DlgUDAList, the list editor, on the Swing event thread and checks its table rows and
 * button states after each user-like action. Each test builds dialogs through open, then changes
 * rows by clicking buttons or by editing cells through the table's own editors. The ServerImpl
 * made per test instance becomes the connected server and holds the three ATDefinitions and two
 * UoMConversions that the keyed selector and the conversion editor offer. Dialogs that block in
 * showDialog are started by show with invokeLater, so the test thread can click OK, Cancel or the
 * close box and then read the Boolean answer from a FutureTask.
 */
package com.allevia.compatibility.client;

import static org.junit.Assert.*;

import com.allevia.compatibility.manager.ServerImpl;
import com.allevia.compatibility.ui.Time;
import com.allevia.plantops.swing.JDateChooser;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The list input dialog, driven through its own buttons and table. Needs a display (xvfb-run).
 */
public class DlgUDAListTest
{
    /**
     * Field initialisers run in order, so the server exists before definition and conversion add
     * objects to it; a fresh test instance gives a fresh server.
     */
    ServerImpl server = new ServerImpl();
    ATDefinition batch = definition("Batch");
    ATDefinition genealogy = definition("Genealogy");
    ATDefinition quality = definition("Quality");
    /**
     * Added in this order, so the conversion editor's index 1 is mToFt in the measured-value test.
     */
    UoMConversion kgToLb = conversion(new UoMConversion("kg", "lb", 2.20462));
    UoMConversion mToFt = conversion(new UoMConversion("m", "ft", 3.28084));

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas given to edt can call the
     * dialog's throwing methods.
     */
    interface Step
    {
        void run() throws Exception;
    }

    @BeforeClass
    public static void decimalPoint()
    {
        // Fixes the decimal separator to a point for the float tests; the German-locale test
        // switches it and puts this back in its finally block.
        Locale.setDefault(Locale.US);
    }

    ATDefinition definition(String name)
    {
        ATDefinition definition = new ATDefinition();
        definition.setName(name);
        server.add(definition);
        return definition;
    }

    UoMConversion conversion(UoMConversion conversion)
    {
        server.add(conversion);
        return conversion;
    }

    static void edt(Step step) throws Exception
    {
        // Blocks until the step has run; a checked exception is wrapped so invokeAndWait reports
        // it to the caller as an InvocationTargetException and the test fails.
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                step.run();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    DlgUDAList open(Class type, Object values) throws Exception
    {
        // The one-element array carries the dialog out of the lambda, which can only capture
        // effectively final locals.
        DlgUDAList[] dlg = new DlgUDAList[1];
        // Built with no parent; values may be a List, a comma-separated String or null, as the
        // first test shows.
        edt(() -> dlg[0] = new DlgUDAList(null, type, values, server));
        return dlg[0];
    }

    static List rows(DlgUDAList dlg)
    {
        // Column 0 of each row as the model stores it, so typed values (Float, Long), empty
        // strings and nulls can be compared directly.
        List rows = new ArrayList();
        for (int i = 0; i < dlg.table.getRowCount(); i++)
            rows.add(dlg.table.getValueAt(i, 0));
        return rows;
    }

    static void assertButtons(DlgUDAList dlg, boolean remove, boolean up, boolean down)
    {
        // Comparing the three flags as lists makes a failure show all of them at once.
        assertEquals(Arrays.asList(remove, up, down), Arrays.asList(dlg.btnRemove.isEnabled(), dlg.btnUp.isEnabled(), dlg.btnDown.isEnabled()));
    }

    /** Starts showDialog on the event thread and waits for the window to show. */
    static FutureTask<Boolean> show(DlgUDAList dlg) throws Exception
    {
        // showDialog blocks while the modal dialog is up, so it is queued with invokeLater rather
        // than run with edt, leaving the test thread free.
        FutureTask<Boolean> answer = new FutureTask<>(dlg::showDialog);
        SwingUtilities.invokeLater(answer);
        // Polls up to 500 times at 10 ms, about five seconds, before the assertion fails.
        for (int i = 0; i < 500 && !dlg.isShowing(); i++)
            Thread.sleep(10);
        assertTrue(dlg.isShowing());
        return answer;
    }

    /** Edits a row's text as the user would and stops editing; gives the row's new value. */
    static Object edit(DlgUDAList dlg, int row, JTextField field, String text) throws Exception
    {
        edt(() ->
        {
            dlg.table.editCellAt(row, 0);
            field.setText(text);
            dlg.table.getCellEditor().stopCellEditing();
        });
        // Read after edt has returned, so the editor has already stored or rejected the text.
        return dlg.table.getValueAt(row, 0);
    }

    /** Types the text into the field one character at a time. */
    static String typed(JTextField field, String text) throws Exception
    {
        // Inserting one character at a time at the end lets the field's document accept or reject
        // each character as it would keystrokes.
        field.setText("");
        for (int i = 0; i < text.length(); i++)
            field.getDocument().insertString(field.getDocument().getLength(), text.substring(i, i + 1), null);
        return field.getText();
    }

    /** Clicks Add, which opens the selector, and chooses rows of it with OK. */
    void pick(DlgUDAList dlg, int... indices) throws Exception
    {
        // Add opens a modal selector that blocks until closed, so the click is queued and the loop
        // searches all windows for a showing DlgKeyedSelector, for about five seconds at most.
        SwingUtilities.invokeLater(dlg.btnAdd::doClick);
        DlgKeyedSelector selector = null;
        for (int i = 0; i < 500 && selector == null; i++)
        {
            Thread.sleep(10);
            for (Window window : Window.getWindows())
                if (window instanceof DlgKeyedSelector && window.isShowing())
                    selector = (DlgKeyedSelector) window;
        }
        assertNotNull(selector);
        // The selector lists all three ATDefinitions on the server on every pick, including ones
        // already in the table.
        assertEquals(3, selector.list.getModel().getSize());
        DlgKeyedSelector chosen = selector;
        edt(() ->
        {
            chosen.list.setSelectedIndices(indices);
            chosen.btnOK.doClick();
        });
        // An empty step queued after OK waits until events posted while the selector closed have
        // run, so the rows are current.
        edt(() -> {});
    }

    @Test
    public void opensWithRowsFromAListOrACommaSeparatedString() throws Exception
    {
        DlgUDAList floats = open(Float.class, Arrays.asList(1.5f, 2f));
        assertEquals("Float", floats.table.getColumnModel().getColumn(0).getHeaderValue());
        assertEquals(Arrays.asList(1.5f, 2f), rows(floats));
        // Spaces after commas are dropped: "a,b, c" gives a, b and c.
        DlgUDAList strings = open(String.class, "a,b, c");
        assertEquals("String", strings.table.getColumnModel().getColumn(0).getHeaderValue());
        assertEquals(Arrays.asList("a", "b", "c"), rows(strings));
        // For a Float list the string is parsed, so "1.5, 2.0" gives the same rows as the list of
        // floats.
        DlgUDAList reopened = open(Float.class, "1.5, 2.0");
        assertEquals(Arrays.asList(1.5f, 2f), rows(reopened));
        assertEquals(Arrays.asList(12L, 3L), rows(open(Long.class, "12, 3")));
        // A Calendar list is headed DateTime rather than by the class's simple name.
        assertEquals("DateTime", open(Calendar.class, "").table.getColumnModel().getColumn(0).getHeaderValue());
        DlgUDAList keyed = open(ATDefinition.class, null);
        assertEquals("ATDefinition", keyed.table.getColumnModel().getColumn(0).getHeaderValue());
        assertEquals(0, keyed.table.getRowCount());
    }

    @Test
    public void rowButtonsActOnlyWhereTheyCan() throws Exception
    {
        DlgUDAList dlg = open(String.class, "a,b,c");
        // With no row selected no row button is enabled.
        assertButtons(dlg, false, false, false);
        edt(() -> dlg.table.setRowSelectionInterval(0, 0));
        // The first row can't move up, so only Remove and Down are enabled.
        assertButtons(dlg, true, false, true);
        edt(dlg.btnDown::doClick);
        assertEquals(Arrays.asList("b", "a", "c"), rows(dlg));
        // The selection follows the moved row, from 0 to 1.
        assertEquals(1, dlg.table.getSelectedRow());
        assertButtons(dlg, true, true, true);
        edt(() -> dlg.table.setRowSelectionInterval(2, 2));
        assertButtons(dlg, true, true, false);
        edt(dlg.btnUp::doClick);
        assertEquals(Arrays.asList("b", "c", "a"), rows(dlg));
        assertEquals(1, dlg.table.getSelectedRow());

        // Rows are b, c, a with row 1 (c) selected; removing it keeps the selection at index 1,
        // now a.
        edt(dlg.btnRemove::doClick);
        assertEquals(Arrays.asList("b", "a"), rows(dlg));
        assertEquals(1, dlg.table.getSelectedRow());
        // Removing the last row moves the selection up to the new last row, 0.
        edt(dlg.btnRemove::doClick);
        assertEquals(0, dlg.table.getSelectedRow());
        edt(dlg.btnRemove::doClick);
        assertEquals(0, dlg.table.getRowCount());
        assertButtons(dlg, false, false, false);
        // Add appends an empty row and starts editing it at once.
        edt(dlg.btnAdd::doClick);
        assertEquals(1, dlg.table.getRowCount());
        assertTrue(dlg.table.isEditing());
    }

    @Test
    public void floatAndLongTextIsParsedAndBadTextReverts() throws Exception
    {
        DlgUDAList floats = open(Float.class, Arrays.asList(1.5f));
        assertEquals(2.25f, edit(floats, 0, floats.floatTextField, "2.25"));
        // A lone "-" doesn't parse, so the cell goes back to the text of its last value, the
        // String "2.25", not a Float.
        assertEquals("2.25", edit(floats, 0, floats.floatTextField, "-"));
        // Empty text stores null rather than reverting.
        assertNull(edit(floats, 0, floats.floatTextField, ""));
        DlgUDAList longs = open(Long.class, Arrays.asList(5L));
        // Only the leading 12 of "12-3" is kept, as a Long.
        assertEquals(12L, edit(longs, 0, longs.longTextField, "12-3"));
        assertEquals("12", edit(longs, 0, longs.longTextField, "-"));
        assertNull(edit(longs, 0, longs.longTextField, ""));
    }

    @Test
    public void floatCellKeepsItsValueWhereTheDecimalSeparatorIsAComma() throws Exception
    {
        Locale.setDefault(Locale.GERMANY);
        try
        {
            DlgUDAList floats = open(Float.class, Arrays.asList(1.5f));
            edt(() -> floats.table.editCellAt(0, 0));
            // The editor shows the value with the locale's comma, and stopping the edit parses it
            // back to 1.5 unchanged.
            assertEquals("1,5", floats.floatTextField.getText());
            edt(() -> floats.table.getCellEditor().stopCellEditing());
            assertEquals(1.5f, floats.table.getValueAt(0, 0));
        }
        finally
        {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void typedCharactersAreFilteredByType() throws Exception
    {
        DlgUDAList dlg = open(Long.class, null);
        // The long field drops the point and the x, keeping digits, E and minus; the float field
        // drops only the x.
        assertEquals("15E-2", typed(dlg.longTextField, "1.5E-x2"));
        assertEquals("1.5E-2", typed(dlg.floatTextField, "1.5E-x2"));
    }

    @Test
    public void dateTimeEditGivesATime() throws Exception
    {
        DlgUDAList dlg = open(Calendar.class, null);
        // Add starts editing at once with a JDateChooser that has no value yet.
        edt(dlg.btnAdd::doClick);
        JDateChooser chooser = (JDateChooser) dlg.table.getEditorComponent();
        assertNull(chooser.getValue());
        Calendar when = new GregorianCalendar(2026, Calendar.MARCH, 4, 5, 6, 7);
        edt(() ->
        {
            chooser.setValue(when);
            dlg.table.getCellEditor().stopCellEditing();
        });
        // The stored value is a Time whose calendar holds the chosen instant.
        assertEquals(when.getTime(), ((Time) dlg.table.getValueAt(0, 0)).getCalendar().getTime());
        edt(() -> dlg.table.editCellAt(0, 0));
        // Editing again loads the same instant back into the chooser.
        assertEquals(when.getTime(), chooser.getValue().getTime());
    }

    @Test
    public void measuredValueAndUoMConversionAreEditedInTheirControls() throws Exception
    {
        DlgUDAList measured = open(MeasuredValue.class, null);
        edt(measured.btnAdd::doClick);
        MeasuredValueControl control = (MeasuredValueControl) measured.table.getEditorComponent();
        edt(() ->
        {
            control.txtValue.setText("12.5");
            control.txtUnit.setText("kg");
            // An action event on the unit field ends the edit by itself, without stopCellEditing.
            control.txtUnit.postActionEvent();
        });
        assertFalse(measured.table.isEditing());
        // The stored MeasuredValue prints its value, a space and its unit.
        assertEquals("12.5 kg", measured.table.getValueAt(0, 0).toString());

        DlgUDAList conversions = open(UoMConversion.class, null);
        edt(conversions.btnAdd::doClick);
        UoMConversionControl choice = (UoMConversionControl) conversions.table.getEditorComponent();
        // The choice offers the two conversions on the server and starts with nothing selected.
        assertEquals(2, choice.getItemCount());
        assertNull(choice.getValue());
        // Selecting an entry ends the edit and stores that very object.
        edt(() -> choice.setSelectedIndex(1));
        assertFalse(conversions.table.isEditing());
        assertSame(mToFt, conversions.table.getValueAt(0, 0));
    }

    @Test
    public void keyedValuesArePickedOnceEach() throws Exception
    {
        DlgUDAList dlg = open(ATDefinition.class, null);
        // Indices 0 and 2 are Batch and Quality, added in selector order.
        pick(dlg, 0, 2);
        assertEquals(Arrays.asList(batch, quality), rows(dlg));
        // Batch is already listed, so only Genealogy is appended.
        pick(dlg, 0, 1);
        assertEquals(Arrays.asList(batch, quality, genealogy), rows(dlg));
    }

    @Test
    public void okGivesTheValuesWithoutBlankRows() throws Exception
    {
        DlgUDAList dlg = open(String.class, "a,b");
        edt(() ->
        {
            dlg.btnAdd.doClick();
            // Stopping an empty edit stores "", while cancelling the second leaves null.
            dlg.table.getCellEditor().stopCellEditing();
            dlg.btnAdd.doClick();
            dlg.table.getCellEditor().cancelCellEditing();
        });
        assertEquals(Arrays.asList("a", "b", "", null), rows(dlg));
        FutureTask<Boolean> answer = show(dlg);
        edt(dlg.btnOK::doClick);
        assertTrue(answer.get(5, TimeUnit.SECONDS));
        // OK drops both blank rows, the "" and the null, from the result; getResultStr joins the
        // rest with a comma and a space.
        assertEquals(Arrays.asList("a", "b"), dlg.getResultList());
        assertEquals("a, b", dlg.getResultStr());
    }

    @Test
    public void cancelEscapeAndCloseBoxGiveFalseAndKeepTheResult() throws Exception
    {
        DlgUDAList dlg = open(String.class, "a,b");
        FutureTask<Boolean> answer = show(dlg);
        edt(dlg.btnOK::doClick);
        assertTrue(answer.get(5, TimeUnit.SECONDS));
        // After OK the result is a and b; this removal is made in the table only.
        edt(() ->
        {
            dlg.table.setRowSelectionInterval(0, 0);
            dlg.btnRemove.doClick();
        });

        answer = show(dlg);
        edt(dlg.btnCancel::doClick);
        // Cancel leaves the result from the last OK, so the removal isn't in it.
        assertFalse(answer.get(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b"), dlg.getResultList());
        answer = show(dlg);
        // Escape is bound in the root pane; calling its action directly has the same effect as
        // Cancel.
        edt(() -> dlg.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null));
        assertFalse(answer.get(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b"), dlg.getResultList());

        DlgUDAList fresh = open(String.class, "x");
        answer = show(fresh);
        edt(() -> fresh.dispatchEvent(new WindowEvent(fresh, WindowEvent.WINDOW_CLOSING)));
        assertFalse(answer.get(5, TimeUnit.SECONDS));
        // A dialog closed without ever pressing OK gives an empty result list.
        assertEquals(Arrays.asList(), fresh.getResultList());
    }
}
