/*
 * Shows a labelled country drop-down on a given composite, filled from paises.properties with a
 * "Seleccione..." entry first, and maps the chosen name back to its line in that file. Each getter
 * rereads the file and matches the selected text against the part of each line before the first
 * '#'. getCDPais and getIDPais return the text after the first '-' that follows the '#', and
 * getNMPais returns the name itself.
 */
package aereo.gui.mantencion;

import aereo.util.Lista;

import locacion.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Pais {
     private Composite parent;

     private Lista paises;

     /**
      * Prompt suffix. The one-argument constructor leaves it empty, so the label reads "Seleccione
      * el País:".
      */
     private String texto = "";

     public Pais( Composite parent ){
          this.parent =  parent;
          initPais();
     }

     /**
      * texto completes the prompt, e.g. "a actualizar" gives "Seleccione el País a actualizar:".
      */
     public Pais( Composite parent , String texto ){
          this.parent =  parent;
          this.texto = " " + texto;
          initPais();
     }

     private void initPais(){
          Label label = new Label( parent , SWT.NONE );
          label.setSize( 270,20 );
          label.setLocation( 10,10 );
          label.setText( "Seleccione el País" + texto + ":" );

          String[] lst = Util.getListado( "paises.properties" , ";" , 0 , -1 , "#" );
          // The array is one longer than the file listing so that slot 0 holds the placeholder. A
          // listing of 3 countries gives 4 entries, with country i at index i + 1.
          String[] lista = new String[ lst.length + 1 ];
          lista[0] = "Seleccione...";
          for( int i = 0; i < lst.length; i++ ) lista[i + 1] = lst[i];
          paises = new Lista( parent , lista );
          paises.setPropiedades( 10 , 35 , 0 , 275 );
     }


     public void setCDPais( int cdPais ){
          paises.setSeleccion( cdPais );
     }

     public String getCDPais(){
          String cdPais = "";
          try{
               String pais = paises.getText();
               String[] lst = Util.getListado( "paises.properties" , ";" , -1 , -1 , null );
               for( int i = 0; i < lst.length; i++ ){
                    String line = lst[i];
                    // A line without '#' makes indexOf return -1 and substring throw; the
                    // exception is printed and "" is returned. The placeholder text matches no
                    // line, which also gives "".
                    if( pais.equals( line.substring( 0 , line.indexOf( "#" ) ) ) ){
                         // The code is everything after the first '-' that follows the '#', so a
                         // line "Name-B#x-7" yields "7".
                         cdPais = line.substring( line.indexOf( "-" , line.indexOf( "#" ) ) + 1 , line.length() );
                         return cdPais;
                    }
               }
          }catch( Exception e ){ e.printStackTrace(); }
          return cdPais;
     }

     /**
      * Returns the selected text only when some line of the file starts with it before its '#'.
      * Otherwise, including for the placeholder, it returns "".
      */
     public String getNMPais(){
          String nmPais = "";
          try{
               String pais = paises.getText();
               String[] lst = Util.getListado( "paises.properties" , ";" , -1 , -1 , null );
               for( int i = 0; i < lst.length; i++ ){
                    String line = lst[i];
                    if( pais.equals( line.substring( 0 , line.indexOf( "#" ) ) ) ){
                         nmPais = line.substring( 0 , line.indexOf( "#" ) );
                         return nmPais;
                    }
               }
          }catch( Exception e ){ e.printStackTrace(); }
          return nmPais;
     }

   public String getIDPais(){
        try{
             String pais = paises.getText();
             String[] lst = Util.getListado( "paises.properties" , ";" , -1 , -1 , null );
             for( int i = 0; i < lst.length; i++ ){
                  String line = lst[i];
                  if( pais.equals( line.substring( 0 , line.indexOf( "#" ) ) ) ){
                       // Same lookup as getCDPais, but a failure returns null instead of "". With
                       // no '-' after the '#', indexOf gives -1, the start becomes 0 and the whole
                       // line is returned.
                       return line.substring( line.indexOf( "-" , line.indexOf( "#" ) ) + 1 , line.length() );
                  }
             }
             return "";
        }catch( Exception e ){ e.printStackTrace(); return null; }
   }

     public Lista getPaises(){
          return paises;
     }
}
