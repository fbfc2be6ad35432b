/* Placeholder for the web pages' bridge library, which is not part of this repository. The pages call
   the app's "ecloud" object with one JSON argument ({callback, msgChannelId, data}); the app answers
   by running callback({msgChannelId, success: "0"|"1", desc, data}). */
window.eampBridge = {
  call: function (method, params) {
    if (window.ecloud && window.ecloud[method]) { window.ecloud[method](JSON.stringify(params || {})); }
  }
};
