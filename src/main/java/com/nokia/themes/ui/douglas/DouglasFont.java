package com.nokia.themes.ui.douglas;

/**
 * Font names used by the different display variants.
 */
abstract public class DouglasFont
{
    /** Font used in header. */
    abstract public String getHeaderFont();
    
    /** Font used in softkey label. */
    abstract public String getSoftkeyFont();

    /** Font used in mid softkey label. */
    abstract public String getMidSoftkeyFont();
    
    /** Font used in second softkey label. */
    abstract public String getSoftkeySecFont();
    
    /** Font used in digital clock. */
    abstract public String getDigitalClockFont();
    
    /** Font used in status bar  clock. */
    abstract public String getStatusClockFont();
    
    /** Font used in "operator" text. */
    abstract public String getOperatorFont();
    
    /** Font used for Find popup title text. */
    abstract public String getFindPopupFont();
    
    /** Font used for Names list title text. */
    abstract public String getNameListFont();    

    /** Font used for General Note headline text. */
    abstract public String getGeneralNoteFont();    

    /** Font used for "soft notification" text. */
    abstract public String getSoftNotificationFont();
    
    /** Font used for main menu item text. */
    abstract public String getMainMenuFont();
    
    /** Font used for list with items (e.g. Menu Home or LED Color List). */
    abstract public String getListChoiceNormalFont();

    /** Font used for Menu Item Scroll list item text. */
    abstract public String getMenuChoiceItemFont();
    
    /** Font used on Settings Menu list. */
    abstract public String getMenuSettingsChoiceValueFont();
    
    /** Font used in Audio Player view. */
    abstract public String getAudioPlayerFont();
    
    /** Font used in Audio Player track list window. */
    abstract public String getAudioPlayerTrackFont();

    /**
     * Fonts for four row displays.
     */
    public static class DouglasFour extends DouglasFont
    {
        /** Font used in header. */
        public String getHeaderFont() { return "nokia12l"; }
        /** Font used in softkey label. */
        public String getSoftkeyFont() { return "nokia12l"; }
        
        /** Font used in mid softkey label. */
        public String getMidSoftkeyFont() { return "nokia12"; }
        
        /** Font used in second softkey label. */
        public String getSoftkeySecFont() { return "nokia12cl"; }    
        
        /** Font used in digital clock. */
        public String getDigitalClockFont() { return "digi24"; }

        /** Font used in status bar  clock. */
        public String getStatusClockFont() { return "digi10"; }

        /** Font used for Find popup title text. */
        public String getFindPopupFont() { return "nokia12l"; }
        
        /** Font used for Names list title text. */
        public String getNameListFont() { return "nokia16"; }
        
        /** Font used for General Note headline text. */
        public String getGeneralNoteFont() { return "nokia16"; }
        
        /** Font used for "soft notification" text. */
        public String getSoftNotificationFont() { return "nokia16"; }
      
        /** Font used for "operator" text. */
        public String getOperatorFont() { return "nokia16"; }
        
        /** Font used for main menu item text. */
        public String getMainMenuFont() { return "nokia23b"; }
        
        /** Font used for list with items (e.g. Menu Home or LED Color List). */
        public String getListChoiceNormalFont() { return "nokia16"; }
        
        /** Font used for Menu Item Scroll list item text. */
        public String getMenuChoiceItemFont() { return "nokia16"; }

        /** Font used on Settings Menu list. */
        public String getMenuSettingsChoiceValueFont() { return "nokia12l"; }
        
        /** Font used in Audio Player view. */
        public String getAudioPlayerFont() { return "nokia16"; }
        
        /** Font used in Audio Player track list window. */
        public String getAudioPlayerTrackFont() { return "nokia16"; }
    }
    
    /**
     * Fonts for six row displays.
     */
    public static class DouglasSix extends DouglasFont
    {
        /** Font used in header. */
        public String getHeaderFont() { return "tt-nstsb-20"; }
        
        /** Font used in softkey label. */
        public String getSoftkeyFont() { return "tt-nstsb-20"; }
        
        /** Font used in mid softkey label. */
        public String getMidSoftkeyFont() { return "tt-nstsb-24"; }
        
        /** Font used in second softkey label. */
        public String getSoftkeySecFont() { return "tt-nstsb-20"; }
        
        /** Font used in digital clock. */
        public String getDigitalClockFont() { return "tt-nsdigi-28"; }

        /** Font used in status bar  clock. */
        public String getStatusClockFont() { return "tt-nstsb-20"; }

        /** Font used for Find popup title text. */
        public String getFindPopupFont() { return "tt-nosnr-20"; }
        
        /** Font used for Names list title text. */
        public String getNameListFont() { return "tt-nstsb-24"; }
        
        /** Font used for General Note headline text. */
        public String getGeneralNoteFont() { return "tt-nstsb-24"; }
        
        /** Font used for "soft notification" text. */
        public String getSoftNotificationFont() { return "tt-nstsb-24"; }
        
        /** Font used for "operator" text. */
        public String getOperatorFont() { return "tt-nstsb-24"; }
        
        /** Font used for main menu item text. */
        public String getMainMenuFont() { return "tt-nstsb-28"; }
        
        /** Font used for list with items (e.g. Menu Home or LED Color List). */
        public String getListChoiceNormalFont() { return "tt-nstsb-24"; }
        
        /** Font used for Menu Item Scroll list item text. */
        public String getMenuChoiceItemFont() { return "tt-nstsb-24"; }

        /** Font used on Settings Menu list. */
        public String getMenuSettingsChoiceValueFont() { return "tt-nosnr-20"; }
        
        /** Font used in Audio Player view. */
        public String getAudioPlayerFont() { return "tt-nstsb-24"; }
        
        /** Font used in Audio Player track list window. */
        public String getAudioPlayerTrackFont() { return "tt-nosnr-20"; }
    }
        
    /**
     * Fonts for eight row displays.
     */
    public static class DouglasEight extends DouglasFont
    {
        /** Font used in header. */
        public String getHeaderFont() { return "tt-nstsb-20"; }
        
        /** Font used in softkey label. */
        public String getSoftkeyFont() { return "tt-nstsb-20"; }

        /** Font used in second softkey label. */
        public String getSoftkeySecFont() { return "tt-nstsb-20"; }
        
        /** Font used in mid softkey label. */
        public String getMidSoftkeyFont() { return "tt-nstsb-20"; }
        
        /** Font used in digital clock. */
        public String getDigitalClockFont() { return "tt-nstsb-20"; }

        /** Font used in status bar  clock. */
        public String getStatusClockFont() { return "tt-nstsb-20"; }

        /** Font used for "operator" text. */
        public String getOperatorFont() { return "tt-nstsb-20"; }
        
        /** Font used for Find popup title text. */
        public String getFindPopupFont() { return "tt-nstsb-20"; }
        
        /** Font used for Names list title text. */
        public String getNameListFont() { return "tt-nstsb-20"; }
        
        /** Font used for General Note headline text. */
        public String getGeneralNoteFont() { return "tt-nstsb-20"; }
        
        /** Font used for "soft notification" text. */
        public String getSoftNotificationFont() { return "tt-nstsb-20"; }
        
        /** Font used for main menu item text. */
        public String getMainMenuFont() { return "tt-nstsb-24"; }
        
        /** Font used for list with items (e.g. Menu Home or LED Color List). */
        public String getListChoiceNormalFont() { return "tt-nstsb-20"; }
        
        /** Font used for Menu Item Scroll list item text. */
        public String getMenuChoiceItemFont() { return "tt-nstsb-20"; }

        /** Font used on Settings Menu list. */
        public String getMenuSettingsChoiceValueFont() { return "tt-nstsb-16"; }
        
        /**
         * Unlike the other eight-row fonts, which all come from the "tt-nstsb" family, the Audio
         * Player fonts use "tt-nscnr". The view uses the 24 size.
         */
        public String getAudioPlayerFont() { return "tt-nscnr-24"; }
        /**
         * The track list uses the 20 size of the same family, one step smaller than the Audio
         * Player view.
         */
        public String getAudioPlayerTrackFont() { return "tt-nscnr-20"; }
    }
}
