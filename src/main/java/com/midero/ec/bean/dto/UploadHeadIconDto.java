/*
 * JMessage subclass whose data field holds the image path returned after a head icon is uploaded.
 */
package com.midero.ec.bean.dto;

import com.midero.ec.net.config.JMessage;

public class UploadHeadIconDto extends JMessage {
    private static final long serialVersionUID = 1L;
    
    public UploadHeadIconBody data;
    
	public class UploadHeadIconBody {
		public String imagePath;
	}
}
