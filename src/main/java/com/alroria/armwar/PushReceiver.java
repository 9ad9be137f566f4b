package com.alroria.armwar;

import com.zalnolix.widget.MainReceiver;

public class PushReceiver extends MainReceiver {
   
}
