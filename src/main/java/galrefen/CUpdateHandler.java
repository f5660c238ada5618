/*
 * Uploads an S-record file line by line over a serial port to a device's boot loader, showing
 * progress in a CUpdateHandlerDialog and logging all traffic to upload.log. Received strings in
 * StringRecive move state from STATE_WAIT through STATE_BOOTLOADER to STATE_SEND_DATA and rearm
 * timeout. Meanwhile run() counts timeout down in 100 ms ticks and ends the upload on expiry, on
 * error or once running is cleared. The volatile fields are shared by these two paths.
 */
package galrefen;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

import ralvabex.Port;
import ralvabex.ReadListener;

public class CUpdateHandler extends Thread implements ReadListener{

  public static final int STATE_WAIT=1;
  public static final int STATE_BOOTLOADER=2;
  public static final int STATE_SEND_DATA=3;     //Boot loader wurde gesetzt
  Port port;
  public CUpdateHandler() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * state stays 0 unless the constructor gets past opening the files; timeout counts the 100 ms
   * ticks left, and 0 means no timer is running.
   */
  volatile int state=0;
  volatile int timeout=0;
  File srecFile;
  BufferedReader br;
  volatile boolean running=true;
  volatile boolean error=false;
  File uploadFile;
  int linecount=0;
  int akt_count=0;
  int boot_retry=0;
  /**
   * Static, so it is true while any upload is between its thread start and the cleanup in run().
   */
  static public boolean upload_active=false;
  PrintWriter pw;


  CUpdateHandlerDialog dlg;
  /**
   * If the log or the file cannot be opened, the dialog is closed, an error box is shown and the
   * constructor returns before the thread starts. Otherwise timeout 1000 allows about 100 seconds
   * (1000 ticks of 100 ms) for the first boot request.
   */
  public CUpdateHandler(Port port,File uploadFile,Frame parent) {
      dlg=new CUpdateHandlerDialog(parent);
      dlg.show();
      this.port=port;
      this.uploadFile=uploadFile;
      state=STATE_WAIT; //Auf Boot Request warten
      timeout=1000;

      //Srec File öffnen
      try{
          pw=new PrintWriter(new FileWriter("upload.log"));
          br=new BufferedReader(new FileReader(uploadFile));
          // Counts lines only to size the progress bar; the file is opened again for sending once
          // the boot prompt arrives.
          linecount=0;
          while(br.readLine()!=null) linecount++;
          br.close();
          dlg.ProgressBarGo.setMaximum(linecount);
      }
      catch(Exception ex){
          ex.printStackTrace();
          // ohne Protokoll oder srec File kein Upload
          if (pw!=null) pw.close();
          error=true;
          dlg.dispose();
          JOptionPane.showMessageDialog(null,ex.getMessage(),CMainClass.messages.getString("MsgError"),JOptionPane.ERROR_MESSAGE);
          return;
      }

      //Senden
      port.getRead_thread().addReadListener(this);
      upload_active=true;
      start();
      String s=CSerialSubsystem.genOutInfo(107,51);
      port.Write(s+"\n");
      pw.println("-->"+s);

  }

  public void run() {
      while (running){
          try{Thread.sleep(100);}catch(InterruptedException ie){}
          if(timeout>0){
              timeout--;
              if(timeout==0){
                  // Example: after "XB" the timeout is 10, so about 1 second later, with no boot
                  // prompt, the request is resent with a 5 second window (50 ticks), up to 10
                  // times; expiry in any other state ends the upload as failed.
                  if ((state==STATE_BOOTLOADER)&&(boot_retry<10)){
                      System.out.println("Bootloader Retry!!!!!");
                      String s=CSerialSubsystem.genOutInfo(107,51);
                      port.Write(s+"\n");
                      pw.println("-->"+s);
                      timeout=50;
                      boot_retry++;
                  }
                  else{
                      running=false;
                      error=true;
                  }
              }
          }
      }
      // Runs once the loop ends, on every path: the listener is removed, "g" is sent even after an
      // error, and the log is closed.
      port.getRead_thread().removeReadListener(this);
      try{br.close();}catch(IOException ex){}
      port.Write("g");
      pw.println("-->g");
      pw.close();
      pw=null;
      upload_active=false;
      dlg.dispose();
      if (error)
        JOptionPane.showMessageDialog(null,CMainClass.messages.getString("MsgUpdateHandlerError"),CMainClass.messages.getString("MsgError"),JOptionPane.ERROR_MESSAGE);

  }

  /**
   * Strings are matched by substring, so "R:", "BOOT:", "OK" or "ERROR" may appear anywhere in the
   * received text.
   */
  public void StringRecive(String string) {
      pw.println("String empfangen:"+string);
    switch(state){
        case STATE_WAIT:
            //Auf Bootloader reagieren
            if (string.indexOf("R:")>=0){
                port.Write("XB\n");
                state=STATE_BOOTLOADER;
                pw.println("Boot Reqest erhalten");
                pw.println("-->XB");
                // Gives run() 1 second before it starts resending the boot request.
                timeout=10;
            }
            break;
        case STATE_BOOTLOADER:
            //Auf Bootloader Reagieren und Loop im Programm beenden
            if (string.indexOf("R:")>=0){
                port.Write("XB\n");
                pw.println("Boot Reqest (2) erhalten");
            }
            if (string.indexOf("BOOT:")>=0){
                dlg.EditorPaneMessage.setText(CMainClass.messages.getString("MsgUpdateHandlerOk"));
                pw.println("Boot Prompt erhalten");
                timeout=30;
                try{Thread.sleep(200);} catch(InterruptedException e){}
                try{
                    //Und jetzt Code senden
                    br=new BufferedReader(new FileReader(uploadFile));         //Manche srec haben als erste Zeile eine Beschreibung die nicht geschickt werden darf !!!
                    // The first line is always skipped, and the second too when the first starts
                    // with "#". The line read next is the first one sent. A read failure ends the
                    // loop through the catch below.
                    String s=br.readLine();
                    if (s.startsWith("#")){ //Ist eine Kommentar zeile
                        s=br.readLine();
                    }
                    s=br.readLine();
                    dlg.LabelStatus.setText("Sende ->"+s);
                    pw.println("-->"+s);
                    dlg.ProgressBarGo.setValue(akt_count);
                    akt_count++;
                    port.Write(s+"\n\r");
                    state=STATE_SEND_DATA;
                }
                catch(Exception ex){
                    pw.println("Kann Srecord File " + uploadFile.getName() +" nicht lesen");
                    running=false;
                }
            }
            break;

        case STATE_SEND_DATA:
            //Code senden
            if (string.indexOf("OK")>=0){
                try{
                    // Each "OK" sends the next line and allows 5 seconds (50 ticks) for the reply.
                    // When no more data is ready, "\r\ng" ends the upload, and run() then does the
                    // cleanup.
                    if (br.ready()){
                        String s=br.readLine()+"\n";
                        dlg.LabelStatus.setText("Sende ->"+s);
                        pw.println("-->"+s);
                        dlg.ProgressBarGo.setValue(akt_count);
                        akt_count++;
                        port.Write(s);
                        timeout=50;
                    }
                    else{
                        pw.println("Fertig!");
                        port.Write("\r\ng");
                        running=false;
                    }
                }catch( IOException e){
                    pw.println("Fehler beim lesen des srec Files!");
                    running=false;
                    error=true;
                }
            }
            // Checked independently of "OK", so a reply containing both sends a line and still
            // ends the upload as failed.
            if (string.indexOf("ERROR")>=0){
                pw.println("Fehler beim programmieren!");
                error=true;
                running=false;
            }
      break;

    }//of switch
  }//of StringRecive



  private void jbInit() throws Exception {
  }
}
