/*
 * Describes how one kind of controller reports its keys. createSource picks a subclass by exact,
 * case-sensitive comparison of the device name, and the base constructor stores the name and then
 * calls that subclass's configureKeys, which fills the public fields with Android KeyEvent codes
 * or plain integers. Any field left at unset means the device has no such control; ZionInputMapper
 * reads the fields once to build its code-to-key table.
 */
package com.tencent.qbvr.porting.input;

import android.view.KeyEvent;

public abstract class SourceInput {
	
	/**
	 * Names are compared with equals, so each must match the device name exactly.
	 */
	private class SourceName {
        public static final String MOJING = "Mojing";
        public static final String MOJING3 = "Mojing3";
        public static final String MOJING4 = "Mojing4";
        public static final String QIKU_MOJING = "qikumojing";
        public static final String MOJING4_A = "Mojing4-A";
        public static final String MOJING5 = "Mojing5";
        public static final String MOJING5_BL = "Mojing5_BL";
        public static final String ZEEMOTE_JS1_V3 = "Zeemote JS1 V3";
        public static final String VR_BOX = "VR-BOX";
        public static final String NEWGAMEPAD_N1_PRO = "Newgamepad N1 Pro";
        /**
         * This name is matched literally by equals, not as a wildcard.
         */
        public static final String STAR = "*";
    }
	
	/**
	 * Sentinel for a control the device lacks; ZionInputMapper skips fields holding it.
	 */
	public final static int unset = -1;
	
	public int buttonA = unset;        // A
	public int buttonB = unset;        // B
	public int buttonX = unset;        // X
	public int buttonY = unset;        // Y
	
	public int dpadUp = unset;         // dpad up
	public int dpadDown = unset;       // dpad down
	public int dpadLeft = unset;       // dpad left
	public int dpadRight = unset;      // dpad right
	
	public int buttonStart = unset;    // start
	public int keyBack = unset;        // back
    public int keyMenu = unset;        // menu
	public int keyHome = unset;        // home
	
	public String sourceName;
	
	public int buttonThumbL = unset;
	public int buttonThumbR = unset;
	
	public int buttonR1 = unset;     // R1
	public int buttonR2 = unset;     // R2
	public int buttonL1 = unset;     // L1
	public int buttonL2 = unset;     // L2
	
	/**
	 * Touchpad and trigger-axis fields hold plain integers rather than KeyEvent constants, yet
	 * they go into the same table as key codes, so an equal code set elsewhere would be replaced
	 * by whichever field ZionInputMapper maps later.
	 */
	public int touchpadKey1 = unset;
	public int touchpadKey2 = unset;
	public int touchpadKey3 = unset;
	public int touchpadKey4 = unset;
	
	public int triggerAxisKey1 = unset;
	public int triggerAxisKey2 = unset;

	/**
	 * Private, so only the nested classes can extend it and createSource is the only way to get an
	 * instance. configureKeys runs here, before any subclass constructor body, so overrides must
	 * only set these inherited fields.
	 */
	private SourceInput(String name) {
		this.sourceName = name;
		configureKeys();
	}
	
	public abstract void configureKeys();
	
	/**
	 * A name outside every listed group, including null, falls through to GenericInput; for
	 * example "Mojing5" gives Mojing4A_Input and "Mojing6" gives GenericInput.
	 */
	public static SourceInput createSource(String name) {
		if (SourceName.MOJING.equals(name)
				|| SourceName.MOJING3.equals(name)
				|| SourceName.MOJING4.equals(name)
				|| SourceName.QIKU_MOJING.equals(name)) {
            return new MojingInput(name);
        } else if (SourceName.MOJING4_A.equals(name)
                || SourceName.MOJING5.equals(name)) {
            return new Mojing4A_Input(name);
        } else if (SourceName.MOJING5_BL.equals(name)) {
            return new Mojing5BL_Input(name);
        } else if (SourceName.ZEEMOTE_JS1_V3.equals(name)) {
            return new Zeemote_Input(name);
        } else if (SourceName.VR_BOX.equals(name)) {
        	return new VRBoxInput(name);
        }
        else if (SourceName.NEWGAMEPAD_N1_PRO.equals(name)) {
        	return new NewGamePadInput(name);
        }
        else if (SourceName.STAR.equals(name)) {
        	return new StarInput(name);
        }
        else {
            return new GenericInput(name);
        }
	}
	
   /**
    * Maps shoulder-button codes to controls: L2 is menu, L1 start and R1 back; face buttons and
    * the dpad stay unset.
    */
   private static class MojingInput extends SourceInput {

        public MojingInput(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            keyMenu = KeyEvent.KEYCODE_BUTTON_L2;
            buttonStart = KeyEvent.KEYCODE_BUTTON_L1;
            keyBack = KeyEvent.KEYCODE_BUTTON_R1;
            // configure touchpad keys
            touchpadKey1 = 0;
            touchpadKey2 = 1;
        }        
        
    }
        
    /**
     * Uses face-button codes for menu, start and back, and unlike MojingInput it also sets the
     * four dpad codes.
     */
    private static class Mojing4A_Input extends SourceInput {

        public Mojing4A_Input(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            keyMenu = KeyEvent.KEYCODE_BUTTON_Y;
            buttonStart = KeyEvent.KEYCODE_BUTTON_A;
            keyBack = KeyEvent.KEYCODE_BUTTON_B;
            // configure touchpad keys
            touchpadKey1 = 0;
            touchpadKey2 = 1;
            
            // configure dpad keys
            dpadUp = KeyEvent.KEYCODE_DPAD_UP;
            dpadDown = KeyEvent.KEYCODE_DPAD_DOWN;
            dpadLeft = KeyEvent.KEYCODE_DPAD_LEFT;
            dpadRight = KeyEvent.KEYCODE_DPAD_RIGHT;
        }        
        
    }
    
    /**
     * Same shape as MojingInput but with Y as menu, L2 as start and L1 as back.
     */
    private static class Mojing5BL_Input extends SourceInput {

        public Mojing5BL_Input(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            keyMenu = KeyEvent.KEYCODE_BUTTON_Y;
            buttonStart = KeyEvent.KEYCODE_BUTTON_L2;
            keyBack = KeyEvent.KEYCODE_BUTTON_L1;
            // configure touchpad keys
            touchpadKey1 = 0;
            touchpadKey2 = 1;
        }        
        
    }
    
    private static class Zeemote_Input extends SourceInput {

        public Zeemote_Input(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            
            // KEYCODE_ENTER serves as menu and KEYCODE_MENU as start, which ZionInputMapper turns
            // into Menu and Enter respectively.
            keyMenu = KeyEvent.KEYCODE_ENTER;
            buttonStart = KeyEvent.KEYCODE_MENU;
            keyBack = KeyEvent.KEYCODE_BACK;
            // configure touchpad keys
            touchpadKey1 = 0;
            touchpadKey2 = 1;
        }        
        
    }
   
    private static class VRBoxInput extends SourceInput {

        public VRBoxInput(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            
            // Volume-up serves as menu, so ZionInputMapper maps that code to Menu for this device.
            keyMenu = KeyEvent.KEYCODE_VOLUME_UP;
            buttonStart = KeyEvent.KEYCODE_BUTTON_B;
            keyBack = KeyEvent.KEYCODE_BUTTON_Y;
            // configure touchpad keys
            touchpadKey1 = 0;
            touchpadKey2 = 1;
        }        
        
    }
    
    /**
     * Keeps every generic mapping and only replaces the first two touchpad values with 15 and 16;
     * touchpadKey3, touchpadKey4 and the trigger axes keep 12, 13, 17 and 18.
     */
    private static class NewGamePadInput extends GenericInput {
    	
        public NewGamePadInput(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {        	
            super.configureKeys();
            touchpadKey1 = 15;
            touchpadKey2 = 16;
        }
    }
    
    /**
     * Like NewGamePadInput but with 11 and 14 as the first two touchpad values.
     */
    private static class StarInput extends GenericInput {
    	
        public StarInput(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {        	
            super.configureKeys();
            touchpadKey1 = 11;
            touchpadKey2 = 14;
        }
    }
    
    /**
     * Sets every field, so no field stays unset; it is the fallback for unrecognized names.
     */
    private static class GenericInput extends SourceInput {

        public GenericInput(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            buttonA = KeyEvent.KEYCODE_A;
            buttonB = KeyEvent.KEYCODE_B;
            buttonX = KeyEvent.KEYCODE_X;
            buttonY = KeyEvent.KEYCODE_Y;
            
            dpadUp = KeyEvent.KEYCODE_DPAD_UP;
            dpadDown = KeyEvent.KEYCODE_DPAD_DOWN;
            dpadLeft = KeyEvent.KEYCODE_DPAD_LEFT;
            dpadRight = KeyEvent.KEYCODE_DPAD_RIGHT;
            
            buttonStart = KeyEvent.KEYCODE_BUTTON_START;
            keyBack = KeyEvent.KEYCODE_BACK;
            keyMenu = KeyEvent.KEYCODE_MENU;
            keyHome = KeyEvent.KEYCODE_HOME;
            
            buttonThumbL = KeyEvent.KEYCODE_BUTTON_THUMBL;
            buttonThumbR = KeyEvent.KEYCODE_BUTTON_THUMBR;
            
            buttonL2 = KeyEvent.KEYCODE_BUTTON_L2;
            buttonL1 = KeyEvent.KEYCODE_BUTTON_L1;
            buttonR1 = KeyEvent.KEYCODE_BUTTON_R1;
            buttonR2 = KeyEvent.KEYCODE_BUTTON_R2;
            
            touchpadKey1 = 0;
            touchpadKey2 = 1;
            touchpadKey3 = 12;
            touchpadKey4 = 13;
            
            triggerAxisKey1 = 17;
            triggerAxisKey2 = 18;
        }        
        
    }
    
    private static class ExternalInput extends SourceInput {

        public ExternalInput(String name) {
            super(name);
        }

        @Override
        public void configureKeys() {
            
        }        
        
    }
    
}
