/* Placeholder for the FastClick library the web pages load, which is not part of this repository. */
window.FastClick = { attach: function () {} };
