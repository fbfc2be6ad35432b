/* Placeholder for the script bundle of the "bigdata-reactmobile" micro-app, which is not part of this repository.
   It shows the route the app asked for. */
(function () {
  var route = document.getElementById('route');
  if (route) { route.textContent = '路由：' + (location.hash || '/'); }
})();
