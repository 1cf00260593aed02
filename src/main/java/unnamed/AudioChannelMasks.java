/*
 * Gathers the distinct output channel masks an audio device reports, skipping IEC
 * 61937-encapsulated profiles and any format AudioFormats does not accept, and returns them as an
 * AudioLayouts copy. A stereo layout is kept separately as the default.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioProfile;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public abstract class AudioChannelMasks {
   public static final Layout DEFAULT_CHANNEL_MASKS = AudioLayouts.of(AudioFormat.CHANNEL_OUT_STEREO);

   // Collects the channel masks of every non-encapsulated profile with an accepted format.
   public static AudioLayouts collectChannelMasks(AudioDeviceInfo device) {
      List<AudioProfile> profiles = device.getAudioProfiles();
      // Masks that the comparator ranks as equal collapse into one entry, so a mask reported by
      // several profiles appears once; because the comparator is reversed, iteration runs from the
      // highest ChannelMaskKey value to the lowest.
      TreeSet masks = new TreeSet<>(Comparator.comparing(new ChannelMaskKey()).reversed());
      for (AudioProfile profile : profiles) {
         // Profiles encapsulated in IEC 61937 are skipped.
         if (profile.getEncapsulationType() == AudioProfile.AUDIO_ENCAPSULATION_TYPE_IEC61937 || !AudioFormats.isAcceptedFormat(profile.getFormat())) {
            continue;
         }
         for (int mask : profile.getChannelMasks()) {
            masks.add(mask);
         }
      }
      // An empty set results when the device has no profiles or every profile is skipped.
      return AudioLayouts.copyOf(masks);
   }
}
