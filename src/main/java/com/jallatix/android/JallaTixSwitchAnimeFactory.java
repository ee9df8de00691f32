/*
 * Maps an effect code from 65 to 69 to its switch animation and picks such codes at random; any
 * other code gets the fade animation.
 */
package com.jallatix.android;

class JallaTixSwitchAnimeFactory {
    private  static final int Anime_Duration = 500;
    public  static JallaTixSwitchAnime getSwitchAnimation(int animeEffect){
        JallaTixSwitchAnime switchAnime;
        switch (animeEffect){
            case  65:
                switchAnime = new JallaTixRotationAnime();
                break;
            case  66:
                switchAnime = new JallaTixTranslateT2BAnime();
                break;
            case  67:
                switchAnime = new JallaTixTranslateL2RAnime();
                break;
            case  68:
                switchAnime  = new JallaTixFadeAnime();
                break;
            case  69:
                switchAnime = new JallaTixEyeAnime();
                break;
            default:
                switchAnime = new JallaTixFadeAnime();

        }
        return switchAnime;
    }

    // picks one of the five animation types 65..69
    public static int randomAnimeType(){
        // Math.random() is always below 1, so rand is below 5 and the cast gives 0 to 4; for
        // example, 0.73 gives 3.65, then 3, then 68.
        double rand = Math.random() * 5.0;
        return (int)(rand) + 65;
    }
}
