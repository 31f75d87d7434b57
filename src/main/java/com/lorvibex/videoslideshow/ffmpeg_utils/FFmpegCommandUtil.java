/*
 * Builds ffmpeg argument arrays for a slideshow. Still images become short H.264 MP4 clips, with
 * or without an audio track; images can slide over a looped background; finished clips are joined
 * with the concat demuxer. Each method builds one list whose first element is the cached binary
 * path, turns its input and output files into canonical paths, and returns a String array with one
 * argument per element, so filter graphs and paths need no shell quoting. The methods share only
 * that binary path and can be called in any order.
 */
package com.lorvibex.videoslideshow.ffmpeg_utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class used to create the ffmpeg command string that you will execute
 * 
 */
public class FFmpegCommandUtil {
	
	/**
	 * Absolute path to cacheDir/ffmpeg, used as argument zero of every command. A binary must be
	 * present and executable there before any returned command runs;
	 * VideoUtil.installBinaryFromRaw can write and chmod such a file.
	 */
	private String ffmpegLibPath;
	
	public FFmpegCommandUtil(Context context) {
		//path of the ffmpeg binary inside the application's cache
		this.ffmpegLibPath = new File(context.getCacheDir(), "ffmpeg").getAbsolutePath();
	}

	/**
	 * libx264 needs even dimensions, so an odd size is rounded up: 481x321 becomes 482x322.
	 */
	private static int roundUpToEven(int size) {
		return size % 2 != 0 ? size + 1 : size;
	}

	/**
	 * The input is a concat list file rather than media. -c copy joins the listed clips without
	 * re-encoding, so those clips need matching codec parameters.
	 */
	public String[] concatFiles(String inputFile, String outputFile) {
		
		ArrayList<String> command = new ArrayList<String>();
		command.add(ffmpegLibPath);
		command.add("-f");
		command.add("concat");
		command.add("-i");
		command.add(inputFile);
		command.add("-c");
		command.add("copy");
		command.add(outputFile);
		
		return command.toArray(new String[command.size()]);
		
	}
	
	/**
	 * Encodes one still image into an MP4 with an AAC track taken from the audio file. The image
	 * is looped, so the audio length and the 15 second cap decide the clip length.
	 */
	public String[] createIndividualVideoWithAudio(String inputFile, String inputMp3File, int width, int height, String outputFile) throws IOException {
		width = roundUpToEven(width);
		height = roundUpToEven(height);
		ArrayList<String> command = new ArrayList<String>();
		command.add(ffmpegLibPath);
		command.add("-y"); //this tells it to auto overwrite
		command.add("-loop");
		command.add("1");
		command.add("-i");
		command.add(new File(inputFile).getCanonicalPath());
		
		command.add("-i");
		command.add(new File(inputMp3File).getCanonicalPath());
		command.add("-acodec");
		command.add("aac");

		command.add("-vcodec");
		command.add("libx264");
		//output size
		command.add("-s");
		command.add(width + "x" + height);
		command.add("-strict");
		command.add("experimental");
		command.add("-b:a");
		command.add("32k");
		// The looped image never ends, so -shortest stops the output at the end of the audio and
		// -t caps it at 15 seconds: a 9 second track gives a 9 second clip, and a 40 second track
		// gives a 15 second clip.
		command.add("-t");
		command.add("15");
		command.add("-shortest");

		// Output format and frame rate
		command.add("-f");
		command.add("mp4");
		command.add("-r");
		command.add("24");

		// Output file
		command.add(new File(outputFile).getCanonicalPath());
		
		return command.toArray(new String[command.size()]);
	}

	/**
	 * Encodes one still image into a silent 5 second MP4 at 24 fps.
	 */
	public String[] createIndividualVideoWithOutAudio(String inputFile, int width, int height, String outputFile) throws IOException {
		width = roundUpToEven(width);
		height = roundUpToEven(height);
		ArrayList<String> command = new ArrayList<String>();
		command.add(ffmpegLibPath);
		command.add("-y"); //this tells it to auto overwrite
		command.add("-loop");
		command.add("1");
		
		// Placed before -i, this sets the looped image's input rate to one frame per second. The
		// output -r 24 later repeats frames up to 24 fps, so a 5 second clip holds only 5 distinct
		// input frames.
		command.add("-r");
		command.add("1");
		
		command.add("-i");
		command.add(new File(inputFile).getCanonicalPath());

		command.add("-c:v");
		command.add("libx264");

		command.add("-s");
		command.add(width + "x" + height);
		
		command.add("-strict");
		command.add("experimental");
		command.add("-b:a");
		command.add("32k");
		command.add("-t");
		command.add("5");
        command.add("-preset");
        command.add("fast");
        // 0 lets ffmpeg choose the thread count.
        command.add("-threads");
        command.add("0");
		command.add("-shortest");

		// Output format and frame rate
		command.add("-f");
		command.add("mp4");
		command.add("-r");
		command.add("24");

		// Output file
		command.add(new File(outputFile).getCanonicalPath());
		
		return command.toArray(new String[command.size()]);
	}
	
	
	/**
	 * Renders a 10 second 640x360 clip in which the second and third images slide in, one after
	 * the other, over the first image. Only the first input is preceded by -loop 1.
	 */
	public String[] moveImageFrom(String inputFile, String inputFile2, String inputFile3, String finalFile) throws IOException {
		
		ArrayList<String> command = new ArrayList<String>();
		command.add(ffmpegLibPath);
		command.add("-loop");
		command.add("1");
		command.add("-i");
		command.add(new File(inputFile).getCanonicalPath());
		
		command.add("-i");
		command.add(new File(inputFile2).getCanonicalPath());
		
		command.add("-i");
		command.add(new File(inputFile3).getCanonicalPath());

		
		// Each overlay starts its image at x = -w, fully left of the frame, and moves it right 300
		// px per second until the if() clamps it at the horizontal centre; enable shows it only in
		// its window. With a 640 wide background and a 200 wide image the centre is 220, reached
		// at t = (220+200)/300 = 1.4 s. The second image uses t-5, so it starts again from the
		// left at t = 5.
		String filterGraph = "[0:v] setpts=PTS-STARTPTS[background];[1:v] setpts=PTS-STARTPTS[foreground1];[2:v] setpts=PTS-STARTPTS[foreground2];" +
		"[background][foreground1] overlay=" +
		"x='if(lte(" + "-w+(t)*" + 300 + "," + "main_w/2-overlay_w/2)," + "-w+(t)*" + 300 + "," + "main_w/2-overlay_w/2)':" +
				"y=main_h/2-overlay_h/2:" +
				"enable='between(t,0,5)'" + " [" + "tmp1" + "];" +
	
				"[tmp1][foreground2] overlay=" +
						"x='if(lte(" + "-w+(t-5)*" + 300 + "," + "main_w/2-overlay_w/2)," + "-w+(t-5)*" + 300 + "," + "main_w/2-overlay_w/2)':" +
						"y=main_h/2-overlay_h/2:" +
						"enable='between(t,5,10)'";
		
		command.add("-filter_complex");
		command.add(filterGraph);

		command.add("-s");
		command.add("640x360");
		
		
		command.add("-shortest");
		command.add("-codec:v");
		command.add("libx264");
        command.add("-preset");
        command.add("ultrafast");
        command.add("-strict");
        command.add("experimental");
        command.add("-b:a");
        command.add("32k");
        command.add("-t");
		command.add("10");
        command.add("-y");
		command.add(new File(finalFile).getCanonicalPath());
		
		return command.toArray(new String[command.size()]);
	}

	
	/**
	 * Applies the moveImageFrom pattern to a list: the first file is the looped background, and
	 * each listed image gets its own 5 second window in turn, so three images give a 15 second
	 * clip. Overlays are chained through the labels tmp1, tmp2 and so on, and each one takes the
	 * previous result as its base.
	 */
	public String[] moveImageFrom2(String inputFile, ArrayList<String> fileList, String finalFile) throws IOException {
		int duration = fileList.size()*5;
		ArrayList<String> command = new ArrayList<String>();
		command.add(ffmpegLibPath);
		command.add("-loop");
		command.add("1");
		command.add("-i");
		command.add(new File(inputFile).getCanonicalPath());
		String filterGraph = "[0:v] setpts=PTS-STARTPTS[background];";
		
		// Label index i+1 matches the -i order, because the background is input 0.
		for (int i = 0; i < fileList.size(); i++) {
			command.add("-i");
			command.add(new File(fileList.get(i)).getCanonicalPath());
			filterGraph += "[" + (i+1) + ":" + "v]" + " setpts=PTS-STARTPTS[foreground" + (i+1) +"];";
		}
		
		int fg = 1;
		int times = 0;
		int tmpTimes = 1;
		int tmp = 1;
		// The first overlay runs in the window 0 to 5 on the background and writes tmp1.
		filterGraph += "[background][" + ("foreground" + fg) + "] overlay=" +
				"x='if(lte(" + "-w+(t)*" + 300 + "," + "main_w/2-overlay_w/2)," + "-w+(t)*" + 300 + "," + "main_w/2-overlay_w/2)':" +
				"y=main_h/2-overlay_h/2:" +
				"enable='between(t," + times + "," + (times+5) + ")'" + " [" + "tmp" + tmpTimes + "];";

		// Trace for three images: at i=0, times becomes 5 and fg becomes 2, and
		// [tmp1][foreground2] is added for 5 to 10 into tmp2. At i=1, times becomes 10 and fg
		// becomes 3, and the loop breaks at size-2, which leaves the last image to the overlay
		// below.
		for (int i = 0; i < fileList.size(); i++) {
			times += 5;
			fg++;
			if(i == fileList.size()-2) {
				break;
			}
			tmpTimes++;
			filterGraph += "[" + "tmp" + tmp + "][" + ("foreground" + fg) + "] overlay=" +
					"x='if(lte(" + "-w+(t-" + times + ")*" + 300 + "," + "main_w/2-overlay_w/2)," + "-w+(t-" + times + ")*" + 300 + "," + "main_w/2-overlay_w/2)':" +
					"y=main_h/2-overlay_h/2:" +
					"enable='between(t," + times + "," + (times+5) + ")'" + 
					"[" + "tmp" + tmpTimes + "];";
			tmp++;
		}

		// This closing overlay has no output label, so its result is the video stream the encoder
		// receives.
		filterGraph += "[" + "tmp" + tmpTimes + "][" + ("foreground" + fg) + "] overlay=" +
				"x='if(lte(" + "-w+(t-" + times + ")*" + 300 + "," + "main_w/2-overlay_w/2)," + "-w+(t-" + times + ")*" + 300 + "," + "main_w/2-overlay_w/2)':" +
				"y=main_h/2-overlay_h/2:" +
								"enable='between(t," + times + "," + (times+5) + ")'";



		command.add("-filter_complex");
		command.add(filterGraph);
		command.add("-s");
		command.add("640x360");
		
		command.add("-shortest");
		command.add("-codec:v");
		command.add("libx264");
        command.add("-preset");
        command.add("ultrafast");
        command.add("-strict");
        command.add("experimental");
        command.add("-b:a");
        command.add("32k");
        command.add("-t");
		// Equals the sum of the 5 second windows, which cuts the looped background once the last
		// window ends.
		command.add(duration + "");
        command.add("-y");
		command.add(new File(finalFile).getCanonicalPath());
		
		return command.toArray(new String[command.size()]);	
	}
	
	
}
