/*
 * Shows a modal, centred shell holding an SWTCalendar with Aceptar and Cancelar buttons, and
 * returns the picked day as text. Callers build the dialog, can preset it with setFecha or attach
 * listeners, and then call open, which blocks in an event loop until the shell is closed.
 * Afterwards getCalendar yields "dd-MM-yyyy HH:mm" text only if Aceptar closed the shell; the time
 * part is the current clock time from Util, not a value chosen in the calendar.
 */
package aereo.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarListener;

public class SWTCalendarDialog {
	private Shell shell;
	private SWTCalendar swtcal;
	private Display display;
	/**
	 * Set to 1 only by the Aceptar handler; it stays 0 after Cancelar or the close box, which
	 * makes getCalendar return null.
	 */
	private int conf = 0;
	
	public SWTCalendarDialog(Composite comp){	
		display = comp.getDisplay();
		shell = new Shell(display,SWT.APPLICATION_MODAL | SWT.CLOSE);				
		shell.setLayout(new RowLayout());
		shell.setText("Calendario");
		shell.setImage(Util.libera(shell, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));
		shell.setSize(195,210);
		Util.centraVentana(shell);
		swtcal = new SWTCalendar(shell);

		Button button = new Button(shell, SWT.NONE);
        button.setSize(50,20);
        button.setLocation(225, 13);
        button.setText("Aceptar");

        button.addListener(SWT.Selection, new Listener() {
           public void handleEvent(Event event) {
        	   conf = 1;
        	   shell.close();
           }
        });		
        
        // spacer between the buttons, drawn in the background colour
        Label label = new Label(shell, SWT.NONE);
		label.setSize(50,20);
		label.setLocation(225, 13);
		label.setText("......................");				
		label.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
         
        button = new Button(shell, SWT.NONE);
        button.setSize(50,20);
        button.setLocation(225, 13);
        button.setText("Cancelar");
        
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
         	   shell.close();
            }
         });		        
	}
	
	/**
	 * Runs its own dispatch loop, so it returns only after either button or the close box disposes
	 * the shell.
	 */
	public void open(){
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}
			
	/**
	 * Combines the calendar's day with the current hour and minute, so the time part reflects when
	 * this method runs.
	 */
	public String getCalendar(){
		if(conf == 1){
			Date d = swtcal.getCalendar().getTime();
			String data = new SimpleDateFormat("dd-MM-yyyy").format(d);			
			data = data + " " + Util.getActualDate("HH:mm");
			return data;
		}
		return null;
	}
	
	/**
	 * Static and independent of any dialog: formats the current moment in the same dd-MM-yyyy
	 * HH:mm layout that getCalendar produces.
	 */
	public static String getActualDate(){
		DateFormat df = new SimpleDateFormat ("dd-MM-yyyy HH:mm");
		return df.format(new Date());		
	}
	
	private void setDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		swtcal.setCalendar(calendar);		
	}
	
	public void addDateChangedListener(SWTCalendarListener listener) {
		swtcal.addSWTCalendarListener(listener);		
	}
	
	/**
	 * Expects the day at positions 0-1, the month at 3-4 and the year at 6-9, as in dd-MM-yyyy;
	 * the separators are not checked. The parts are reordered to MM/dd/yyyy for the English
	 * short-date parser. A one-character string is ignored, while a null or too-short string
	 * throws; the exception is caught and printed, and the calendar keeps its date.
	 */
	public void setFecha(String fecha){
		try{		
			if (fecha.length() > 1){
				String dia = fecha.substring(0,2);
				String mes = fecha.substring(3,5);
				String anno = fecha.substring(6,10);	
				
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,Locale.ENGLISH);
				Date d = df.parse(mes+"/"+dia+"/"+anno);
				setDate(d);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
