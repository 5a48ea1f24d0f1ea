package examples;

import brock.Sample;
import brock.Sound;
import brock.SoundPlayer;

public class SoundExample {

    public static void main(String[] args) {
        // Path to the sound file
        String filePath = "Version01/src/sounds/thisisatest.wav";
        
        // Create a Sound object by loading the file
        Sound mySound = new Sound(filePath);
        
        // Get and print the file name to console
        System.out.println("Loaded sound: " + mySound.getName());

        // Create a SoundPlayer to visually represent the sound
        SoundPlayer player = new SoundPlayer(mySound);
        
        // Wait for the user to click the Play button
        player.waitForUser();

        // Loop through each sample and double the amplitude
        while (mySound.hasNext()) {
            Sample s = mySound.next();
            // Doubles each sample's amplitude, so 0.3 becomes 0.6; nothing here caps the result.
            s.setAmp(s.getAmp() * 2.0);
        }

    }
}
