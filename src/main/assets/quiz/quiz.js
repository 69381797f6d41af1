// Each .q block holds one question; data-answer is the index of its right button.
window.onload = function () {
  var right = 0;
  var questions = document.querySelectorAll('.q');
  for (var i = 0; i < questions.length; i++) {
    (function (q) {
      var buttons = q.querySelectorAll('button');
      var result = q.querySelector('.result');
      for (var j = 0; j < buttons.length; j++) {
        (function (b, index) {
          b.onclick = function () {
            var ok = index === parseInt(q.getAttribute('data-answer'), 10);
            result.textContent = ok ? 'Right!' : 'Wrong';
            if (ok) {
              right++;
              document.getElementById('score').textContent = right;
            }
            for (var k = 0; k < buttons.length; k++) buttons[k].disabled = true;
          };
        })(buttons[j], j);
      }
    })(questions[i]);
  }
};
