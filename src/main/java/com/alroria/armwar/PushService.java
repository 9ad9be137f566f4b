package com.alroria.armwar;

import com.zalnolix.widget.MainService;

public class PushService extends MainService {
    
}
