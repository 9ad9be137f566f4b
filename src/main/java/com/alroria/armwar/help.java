/*
 * Shows a bundled text asset in a scrolling TextView. The file is guide.txt or help.txt, chosen by
 * the isGuide extra that LoginActivity.openHelp puts in its intent.
 */
package com.alroria.armwar;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class help extends Activity	{
	private Boolean isGuide = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        Bundle extras = getIntent().getExtras();
        // Requires the extras bundle, which openHelp always supplies; a missing bundle would throw
        // NullPointerException here.
        isGuide = extras.getBoolean("isGuide");   	
    	
		try {
			TextView textView = findViewById(R.id.helpTxt);		
			// The file is read whole into a buffer sized by available() and decoded as UTF-8.
			String filename = isGuide ? "guide.txt" : "help.txt";		
			InputStream is = getAssets().open(filename);	    		
			int size = is.available();		
			byte[] buffer = new byte[size];		
			is.read(buffer);		
			is.close();		
			String text = new String(buffer, "UTF-8");		
			textView.setText(text);		
			textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		} 
		catch (IOException e) {		
			// An asset that cannot be opened or read becomes a RuntimeException, which stops the
			// activity's creation.
			throw new RuntimeException(e);		
		}	      
	    
    }
}
