/*
 * Concrete game activity: all behaviour comes from BaseActivity, and this class only supplies its
 * own R class so update resources resolve by name.
 */
package vn.zalronix.sg91;

import android.os.Bundle;

public class AppActivity extends BaseActivity{
    

        @Override
        protected Class getUpdateResourceClass()
        {
        	return vn.zalronix.sg91.R.class;
        }
        
        @Override
	protected void onCreate(Bundle savedInstanceState)
	{
            super.onCreate(savedInstanceState);
	}
        
        
        @Override
	public void onDestroy() {
            super.onDestroy();
            
	}
}
