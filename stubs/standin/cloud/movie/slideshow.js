// Template script of the stand-in: one ffmpeg command joining the chosen pictures into a movie.
function getTemplate(config) {
    var args = "-y";
    for (var i = 0; i < config.images.length; i++) {
        args += " -loop 1 -t 2 -i " + config.workSpace + "/" + config.images[i];
    }
    args += " -i " + config.templatePath + "/material/music.mp3";
    args += " -filter_complex concat=n=" + config.images.length + ":v=1:a=0 -shortest";
    args += " " + config.workSpace + "/" + config.outFileName + ".mp4";
    return JSON.stringify([args]);
}
